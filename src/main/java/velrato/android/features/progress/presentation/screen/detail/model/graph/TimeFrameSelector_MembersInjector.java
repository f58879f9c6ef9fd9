/*
 * Members injector that fills a TimeFrameSelector's timeFrames list with preset entries.
 * injectMembers delegates to addTimeFrames, which appends five entries in a fixed order: counts of
 * 1, 1, 3 and 1 taken from the week, month, month and year plural resources, then the factory's
 * all-time entry. Each entry is built with the selector's TimeFrameFactory.
 */
package velrato.android.features.progress.presentation.screen.detail.model.graph;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import velrato.android.common.presentation.widget.graph.TimeFrame;
import velrato.android.common.presentation.widget.graph.TimeFrameFactory;

import java.util.ArrayList;

@DaggerGenerated
@QualifierMetadata
public final class TimeFrameSelector_MembersInjector implements MembersInjector<TimeFrameSelector> {
  @Override
  public void injectMembers(TimeFrameSelector instance) {
    addTimeFrames(instance);
  }

  /**
   * Appends rather than replaces, so calling it twice leaves ten entries; the selector's list must
   * already exist.
   */
  public static void addTimeFrames(TimeFrameSelector instance) {
    ArrayList timeFrames = instance.timeFrames;
    TimeFrameFactory firstFactory = instance.getTimeFrameFactory();
    // Each entry holds a label, a start date from getDate and a description; this first entry's
    // description is a plain string, while the later ones use plurals.
    timeFrames.add(new TimeFrame(firstFactory.getResources().getQuantityString(R.plurals.time_frame_weeks, 1, 1),
        TimeFrameFactory.getDate(3, -1), firstFactory.getResources().getString(R.string.time_frame_week_description)));
    TimeFrameFactory secondFactory = instance.getTimeFrameFactory();
    timeFrames.add(new TimeFrame(secondFactory.getResources().getQuantityString(R.plurals.time_frame_months, 1, 1),
        TimeFrameFactory.getDate(2, -1), secondFactory.getResources().getQuantityString(R.plurals.time_frame_months_description, 1, 1)));
    TimeFrameFactory thirdFactory = instance.getTimeFrameFactory();
    // getQuantityString uses the count twice: it picks the plural form and fills the format
    // argument, so this entry's label and description both use 3.
    timeFrames.add(new TimeFrame(thirdFactory.getResources().getQuantityString(R.plurals.time_frame_months, 3, 3),
        TimeFrameFactory.getDate(2, -3), thirdFactory.getResources().getQuantityString(R.plurals.time_frame_months_description, 3, 3)));
    TimeFrameFactory fourthFactory = instance.getTimeFrameFactory();
    timeFrames.add(new TimeFrame(fourthFactory.getResources().getQuantityString(R.plurals.time_frame_years, 1, 1),
        TimeFrameFactory.getDate(1, -1), fourthFactory.getResources().getQuantityString(R.plurals.time_frame_years_description, 1, 1)));
    timeFrames.add(instance.getTimeFrameFactory().getAllTime());
  }
}
