package velrato.android.virtuagym.presentation.screen.coach.client.edit.view;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import velrato.android.common.data.unit.Timestamp;
import velrato.android.common.domain.model.gender.Gender;

/**
 * The basic info form of a coach client (names, email, phone, birth date, gender, language), as
 * the add-client stepper and the edit screen show it. As a stepper step it verifies by validate().
 */
public interface ClientBasicInfoView extends Step {

    void setPhoneNumber(String phoneNumber);

    int getSelectedLanguagePosition();

    void setLanguageSelection(int position);

    void showFirstNameError();

    void showLastNameError();

    void showEmailError();

    void hideGenderContainer();

    void setGenderOptions(ArrayList<Gender> genders);

    void setLanguageOptions(List<String> languageOptions);

    void setBirthdateText(Date date);

    void selectLanguage(String languageCode);

    void setFirstName(String firstName);

    String getFirstName();

    String getPhoneNumber();

    String getEmail();

    String getLastName();

    Gender getSelectedGender();

    void setLastName(String lastName);

    Date getBirthDate();

    void setEmail(String email);

    void setGender(Gender gender);

    void showVerificationError(VerificationError error);

    void finish();

    void showDatePicker(Calendar calendar, Timestamp maxDate);

    void onBirthdateChanged(Date date);

    Locale getLocale();

    void focusEmail();

    void disableStrictValidation();

    /** Null when the form may be sent. */
    VerificationError validate();

    default Locale getSelectedLocale() {
        return getLocale();
    }

    default Gender getGender() {
        return getSelectedGender();
    }

    /** The first letters of the first and last name. */
    default String getInitials() {
        StringBuilder initials = new StringBuilder();
        for (String name : new String[]{getFirstName(), getLastName()}) {
            String trimmed = name == null ? "" : name.trim();
            if (!trimmed.isEmpty()) initials.append(trimmed.charAt(0));
        }
        return initials.toString();
    }

    /** The form has no Facebook field. */
    default String getFacebook() {
        return "";
    }

    @Override
    default VerificationError verifyStep() {
        return validate();
    }

    @Override
    default void onSelected() {
    }

    @Override
    default void onError(VerificationError error) {
        showVerificationError(error);
    }
}
