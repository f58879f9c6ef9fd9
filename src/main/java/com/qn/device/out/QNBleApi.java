/*
 * Singleton front end of a Bluetooth LE scale SDK whose main operations wait on a one-time setup.
 * getInstance must run first, because it stores the application context, handler and preference
 * store that later calls read. initSdk then loads a packed asset config on a ConfigLoadTask
 * through loadConfigFile, which decodes it, copies its settings into AppConfig, may refresh it
 * from the server and reload the saved copy, and on success reaches verifyAppPackage, the only
 * place that sets isInitialized true. The static lastStatus holds the latest check result, and its
 * message is what callbacks receive. buildUser and disconnectDevice refuse to work until
 * isInitialized is true.
 */
package com.qn.device.out;

import sdk.internal.core.config.ConfigHolder;
import sdk.internal.core.util.AppConfig;
import sdk.internal.core.util.BaseAsyncTask;
import sdk.internal.core.util.BirthdayValidator;
import sdk.internal.core.util.FileStorage;
import sdk.internal.core.util.PayloadBuilder;
import sdk.internal.core.util.PreferenceStore;
import sdk.internal.core.util.ShapeGoalMatcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helpers.HelpersKt;
import sdk.internal.core.receiver.BluetoothStateReceiver;
import sdk.internal.core.receiver.ConnectionReceiver;
import app.scan.ScanReceiver;

import com.dravanex.heightscale.ble.HeightScaleBleServiceManager;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.measure.ble.ScaleBleServiceManager;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastServiceManager;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.wsp.ble.ScaleNewWspServiceManager;
import com.dravanex.scale.wsp.ble.ScaleWspBleServiceManager;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;

import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeCallback;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QNBleApi implements QNUnit {

    /**
     * Set true only by verifyAppPackage after the app id and package checks pass; verifyAppPackage
     * clears it at the start of each run, so any other outcome leaves it false.
     */
    public static boolean isInitialized;
    /**
     * Result of the latest check, shared by all instances; it starts as not-initialized, so calls
     * made before setup report that error.
     */
    public static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Holds the single instance that getInstance creates lazily; that instance keeps the
     * application context.
     */
    @SuppressLint("StaticFieldLeak")
    public static class InstanceHolder {
        public static QNBleApi instance;
    }

    public Context context;
    /**
     * Device that disconnectDevice compares the requested MAC against; DisconnectRunnable sets it
     * back to null.
     */
    public QNBleDevice connectedDevice;
    /**
     * Set by initSdk. loadConfigFile compares it case-insensitively with the file's app id,
     * verifyAppPackage compares it exactly with AppConfig.appId, and it is the preference key for
     * the last server fetch time.
     */
    public String appId;
    public QNUser user;
    /**
     * Allowed package names, rebuilt from the config's comma-separated list; when the list is
     * empty, verifyAppPackage skips the package name test.
     */
    public ArrayList packageNames;
    public QNBleDeviceDiscoveryListener discoveryListener;
    public PreferenceStore preferenceStore;
    public DeviceHelper deviceHelper;
    /**
     * Posts DisconnectRunnable 200 ms after a disconnect and is passed to each scan receiver.
     */
    public WeakContextHandler handler;
    /**
     * Callback for the asynchronous config load; initSdk sets it before starting the task, the
     * task reads it, and onPostExecute clears it.
     */
    public QNResultCallback pendingCallback;
    public ScanReceiver discoveryReceiver;
    public ConnectionReceiver connectionReceiver;
    public BluetoothStateReceiver bluetoothStateReceiver;
    public DataEventReceiver bleHelper;

    /**
     * Validates the profile in a fixed order and stops at the first failure: it sets lastStatus,
     * reports that message and returns null. Shape and goal are fixed to none here instead of
     * being taken as parameters. Example: gender "Male" fails the case-sensitive test and gives
     * the gender error, even when the SDK is initialized.
     */
    public static QNUser buildUser(
                                    @NonNull String userId, int height,
                                    @NonNull String gender,
                                    @NonNull Date birthday, int athleteType,
                                    @NonNull QNResultCallback callback) {
        QNUser user = null;
        UserShape userShape = UserShape.SHAPE_NONE;
        UserGoal userGoal = UserGoal.GOAL_NONE;

        // Checked first, so an uninitialized SDK reports that error even when the arguments are
        // also invalid.
        if (!isInitialized) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        if (userShape == null) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        if (userGoal == null) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        // Only the exact lowercase strings "male" and "female" pass.
        if (!(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--设置gender异常;gender:".concat(gender));
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        if (userId == null) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        if (birthday == null) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        // A negative result from the validator counts as an invalid birthday; the rejected date is
        // logged in yyyy-MM-dd HH:mm:ss form.
        if (BirthdayValidator.compare(birthday) < 0) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--设置birthDay异常;birthDay:"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(birthday));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getMsg());
            return user;
        }
        // Athlete type works as a flag: only 0 or 1 is accepted, so 2 or -1 fails.
        if (athleteType != 0 && athleteType != 1) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(lastStatus.getMsg());
            return user;
        }

        // A matcher result of -1 rejects the shape and goal pair, and both codes are logged.
        if (ShapeGoalMatcher.match(userShape, userGoal) == -1) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14",
                    "buildUser--算法匹配失败:userShape:" + userShape.getCode()
                            + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getMsg());
            return user;
        }

        // The trailing profile arguments are passed as 0.0, 0, 0 and null.
        user = new QNUser();
        user.init(userId, height, gender, birthday, athleteType, userShape, userGoal, 0.0, 0, 0, null);

        // success is reported without updating lastStatus
        callback.onResult(CheckStatus.OK.getMsg());

        return user;
    }

    /**
     * Builds the singleton lazily on the first call and keeps only the application context, so an
     * activity passed in is not held. Later calls ignore their argument and return the same
     * instance. The handler is built here, so the first caller's thread supplies its looper.
     */
    public static QNBleApi getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (InstanceHolder.instance == null) {
            QNBleApi classInstance = new QNBleApi();
            classInstance.packageNames = new ArrayList();
            ArrayList arrayList = new ArrayList();
            classInstance.context = appContext.getApplicationContext();
            classInstance.handler = new WeakContextHandler(appContext.getApplicationContext());

            //preferenceStore
            Context args = appContext.getApplicationContext();
            // The preference store is its own shared singleton; an existing one is reused, not
            // replaced.
            if (PreferenceStore.instance == null) {
                Context storeContext = args.getApplicationContext();
                PreferenceStore store = new PreferenceStore();
                // Mode 0 is the private mode, so only this app can read the qn_sdk_config file.
                store.prefs = storeContext.getSharedPreferences("qn_sdk_config", 0);
                PreferenceStore.instance = store;
            }
            // The first creation also replaces any config in ConfigHolder with a fresh default
            // before the instance is published.
            classInstance.preferenceStore = PreferenceStore.instance;
            // config
            ConfigHolder.getInstance().config = new QNConfig();
            InstanceHolder.instance = classInstance;
        }

        return InstanceHolder.instance;
    }

    /**
     * Returns true only when BLE is supported, Bluetooth is on and, unless BleUtils reports that
     * location is not required, both location permissions are granted. Each failure sets
     * lastStatus and reports it. Success reports nothing and leaves lastStatus unchanged.
     */
    public final boolean checkBle(@NonNull QNResultCallback callback) {

        Context context = this.context;

        if (!BleUtils.isBleSupported(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isBluetoothEnabled(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","checkBle--没有开启蓝牙");
            return false;
        }
        QNConfig config = ConfigHolder.getInstance().config;
        if (!BleUtils.isLocationNotRequired(context)) {
            // Coarse and fine location must both be granted; missing either one gives the
            // permission error.
            if (BleUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                    && BleUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                // Stays 0 when the setting is missing, and 0 is then handled the same as location
                // switched off.
                int locationMode = 0;
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), "location_mode");
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                // Location switched off only logs a warning; the method still returns true.
                if (locationMode == 0) {
                    QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","checkBle--没有开启定位功能，可能导致扫描不到设备");
                }
            } else {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(lastStatus.getMsg());
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","checkBle--没有定位权限");
                return false;
            }
        }

        return true;
    }

    /**
     * Last gate of setup. It passes when the stored app id equals AppConfig.appId exactly and, if
     * an allowed package list exists, the running package is in it. On success it installs a
     * freshly built default scan config and sets isInitialized. In every case a non-null callback
     * receives the status message. Example: list [a.b, c.d] with running package c.d gives OK, and
     * an empty list gives OK for any package.
     */
    public final void verifyAppPackage(QNResultCallback callback) {

        String testFlag = appId;
        // Cleared before the checks, so a failing check leaves the SDK uninitialized.
        isInitialized = false;
        String configAppId = AppConfig.appId;

        // A null appId fails here, and the comparison is case-sensitive.
        if (testFlag != null && testFlag.equals(configAppId)) {
            // package name check
            if (!packageNames.isEmpty()) {
                boolean matches = false;
                String packageName = this.context.getPackageName();
                for (String packageName1 : (Iterable<String>) packageNames) {
                    if (packageName1.equals(packageName)) {
                        matches = true;
                        break;
                    }
                }
                lastStatus = matches ? CheckStatus.OK : CheckStatus.ERROR_PACKAGE_NAME;
            } else {
                lastStatus = CheckStatus.OK;
            }
        } else {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
        }

        if (lastStatus.equals(CheckStatus.OK)) {
            ScanConfigManager scanConfigManager = ScanConfigManager.getInstance();
            ScanConfig.ScanConfigBuilder builder = new ScanConfig.ScanConfigBuilder();
            scanConfigManager.scanConfig = builder.build();
            isInitialized = true;
            // A null callback is allowed here, so the check can run silently.
            if (callback != null) {
                callback.onResult(lastStatus.getMsg());
            }
        } else {
            isInitialized = false;
            if (callback != null) {
                callback.onResult(lastStatus.getMsg());
            }
        }
    }

    /**
     * Reads a packed config file, decodes it to JSON and, after the app id and package checks,
     * copies its settings into AppConfig and packageNames. checkPlatform false marks the first
     * pass from initSdk; true marks a reload of the locally saved copy. On a first pass with
     * server type 0 it may fetch a new config, at most once per 30 minutes per app id, save it and
     * call itself with checkPlatform true. In that branch the callback can receive more than one
     * result.
     */
    public final void loadConfigFile(@NonNull String filePath, boolean checkPlatform, QNResultCallback callback) {
        String url = filePath;
        boolean shouldCheck = checkPlatform;
        final QNResultCallback resultCallback = callback;
        Context context = this.context;

        // check file exists; an asset is looked up by its file name only
        boolean assetReadable = false;
        if (url != null && url.startsWith("file:///android_asset/")) {
            String[] pathParts = url.split("/");
            String assetName = pathParts[pathParts.length - 1];
            try {
                InputStream stream = context.getAssets().open(assetName);
                if (stream != null) {
                    stream.close();
                }
                assetReadable = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An asset URL that could not be opened is retried as a plain file path before the
        // file-path error is given.
        if (!assetReadable) {
            File file = new File(url);
            if (!file.exists() || !file.canRead()) {
                lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(lastStatus.getMsg());
                return;
            }
        }

        // read file data
        String fileData = null;
        try {

            if (url != null && url.startsWith("file:///android_asset/")) {
                String assetPath = url.replace("file:///android_asset/", "");
                fileData = FileStorage.readAssetFile(context, assetPath);
            } else {
                File configFile = new File(url);
                fileData = FileStorage.readFile(configFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.log("同步读取文件数据异常：" + e.getLocalizedMessage());
        }

        if (fileData != null) {
            // Line feeds are removed everywhere, but other whitespace, such as carriage returns,
            // is removed only at the ends by trim.
            fileData = fileData.replaceAll("\\n", "");
            fileData = fileData.trim();
        }

        // A missing, blank or failed read is reported as the file-path error.
        if (fileData == null || fileData.isEmpty()) {
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(lastStatus.getMsg());
            return;
        }

        // decode
        String decodeData = YLPacker.unpack(fileData);

        // The unpacked text must be a JSON object; a parse failure leaves parsedData null and ends
        // in the init-file error.
        FileData parsedData = null;
        try {
            JSONObject jsonObject = new JSONObject(decodeData);
            FileData decodeFileData = new FileData();
            // The opt getters turn absent required keys into empty text or zero instead of
            // failing. The four optional keys below are read only when present, so an absent one
            // keeps FileData's own default.
            decodeFileData.appId = jsonObject.optString("app_id");
            decodeFileData.serverType = jsonObject.optInt("server_type");
            decodeFileData.packageNameArray = jsonObject.optString("package_name_array");
            decodeFileData.connectOther = jsonObject.optInt("connect_other");
            decodeFileData.defaultModel = jsonObject.optString("default_model");
            decodeFileData.defaultMethod = jsonObject.optInt("default_method");
            decodeFileData.defaultIndexFlag = jsonObject.optLong("default_index_flag");
            decodeFileData.defaultAddedFlag = jsonObject.optInt("default_added_flag");
            decodeFileData.updateTimeStamp = jsonObject.optLong("update_time_stamp");

            // physique_flag存在就解析
            if (jsonObject.has("physique_flag")) {
                decodeFileData.physiqueFlag = jsonObject.optInt("physique_flag");
            }

            // dockerSecretKey存在就解析
            if (jsonObject.has("docker_secret_key")) {
                decodeFileData.dockerSecretKey = jsonObject.optString("docker_secret_key");
            }

            // 解析默认秤名称
            if (jsonObject.has("default_scale_name")) {
                decodeFileData.defaultScaleName = jsonObject.optString("default_scale_name");
            }

            // 解析关注秤方式
            if (jsonObject.has("follow_method_flag")) {
                decodeFileData.followMethodFlag = jsonObject.optInt("follow_method_flag");
            }

            // The models key is required: optJSONArray gives null when it is absent, so the length
            // call throws and the catch turns that into the init-file error.
            JSONArray modelsJson = jsonObject.optJSONArray("models");
            List<FileData.ModelsBean> modelsBeans = new ArrayList<>();
            for (int index = 0; index < modelsJson.length(); ++index) {
                FileData.ModelsBean modelBean = new FileData.ModelsBean();
                JSONObject model = modelsJson.optJSONObject(index);
                modelBean.model = model.optString("model");
                modelBean.method = model.optInt("method");
                modelBean.internalModel = model.optString("internal_model");
                modelBean.bodyIndexFlag = model.optLong("body_index_flag");
                modelBean.addedIndexFlag = model.optInt("added_index_flag");
                modelsBeans.add(modelBean);
            }

            decodeFileData.models = modelsBeans;
            parsedData = decodeFileData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a reload, a saved file that is older than the current config or issued for another
        // app id is skipped, and only the package check runs. Example: AppConfig.updateTimeStamp
        // 200 against a file stamp of 150 skips the file.
        if (parsedData != null) {
            // 验证机制
            if (shouldCheck && (AppConfig.updateTimeStamp > parsedData.updateTimeStamp || !AppConfig.appId.equals(parsedData.appId))) {
                verifyAppPackage(resultCallback);
                return;
            }
            // Case-insensitive here, but verifyAppPackage later compares this id with the copied
            // AppConfig.appId exactly.
            if (!this.appId.equalsIgnoreCase(parsedData.appId)) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(lastStatus.getMsg());
                return;
            }
            // The running package is matched as a substring of the raw comma-separated text; an
            // empty list allows any package.
            if (!TextUtils.isEmpty(parsedData.packageNameArray) && !parsedData.packageNameArray.contains(context.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                callback.onResult(lastStatus.getMsg());
                return;
            }
            // AppConfig 配置
            AppConfig.appId = parsedData.appId;
            // Settings reach AppConfig only after every check above passes, so a rejected file
            // leaves it unchanged.
            AppConfig.connectOther = parsedData.connectOther;
            AppConfig.defaultModel = parsedData.defaultModel;
            AppConfig.defaultMethod = parsedData.defaultMethod;
            AppConfig.defaultIndexFlag = parsedData.defaultIndexFlag;
            AppConfig.defaultAddedFlag = parsedData.defaultAddedFlag;
            AppConfig.updateTimeStamp = parsedData.updateTimeStamp;
            AppConfig.followMethodFlag = parsedData.followMethodFlag;
            // 应该要允许连接的蓝牙名
            try {
                // An absent or empty name list clears the allowed names; "a,b" replaces them with
                // a and b.
                if (TextUtils.isEmpty(parsedData.defaultScaleName)) {
                    QNLogUtils.log("QNFileDataUtils", "没有设置允许连接的蓝牙名");
                    AppConfig.allowedBleNames.clear();
                } else {
                    // 先移除再覆盖
                    String[] allowedBleNames = parsedData.defaultScaleName.split(",");
                    QNLogUtils.log("QNFileDataUtils", "解析允许连接的蓝牙名：" + parsedData.defaultScaleName);
                    if (allowedBleNames.length > 0) {
                        AppConfig.allowedBleNames.clear();
                        Collections.addAll(AppConfig.allowedBleNames, allowedBleNames);
                    }
                }
            } catch (Exception e) {
                QNLogUtils.log("QNFileDataUtils", "解析允许连接的蓝牙名列表时报错！" + e);
            }
            // 配置各种model
            AppConfig.models.clear();
            // The model list was just cleared, so a file with an empty models array leaves it
            // empty.
            if (parsedData.models != null && !parsedData.models.isEmpty()) {
                AppConfig.models.addAll(parsedData.models);
            }

            // Only a first pass with server type 0 refreshes from the server. A reload never does,
            // so the recursion goes at most one level deep.
            boolean reload = false;
            // 是否需要重新拉取数据
            if (parsedData.serverType == 0 && !shouldCheck) {
                reload = true;
            }

            // 解析出来的包名数据
            packageNames.clear();
            // packageNames was just cleared, so verifyAppPackage below sees only this file's list.
            if (!TextUtils.isEmpty(parsedData.packageNameArray)) {
                String[] packageArray = parsedData.packageNameArray.split(",");
                packageNames.addAll(Arrays.asList(packageArray));
            }

            if (reload) {
                // 先校验一次
                verifyAppPackage(resultCallback);
                String currentAppId = this.appId;
                long currentTime = System.currentTimeMillis();
                final PreferenceStore store = this.preferenceStore;
                // Requests only when at least 1,800,000 ms (30 minutes) have passed since the time
                // stored under this app id. A first run reads 0 and always requests. A stored
                // 1,000,000 with now at 2,000,000 gives 1,000,000, so there is no request.
                if (currentTime - store.prefs.getLong(currentAppId, 0L) >= 1800000L) {
                    try {
                        // The request runs inline on the calling thread; the packed response is
                        // saved, and its unpacked form is read only for the code.
                        final String response = PayloadBuilder.buildRequest(currentAppId);
                        String decodeResponse = YLPacker.unpack(response);
                        QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "请求结果:", decodeResponse);
                        JSONObject resultJson = new JSONObject(decodeResponse);
                        String code = resultJson.getString("code");
                        // Code 50000 rejects the app id and ends the load without saving or
                        // falling back.
                        if (code.equalsIgnoreCase("50000")) {
                            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                            callback.onResult(lastStatus.getMsg());
                            return;
                        }
                        // Code 20001 is turned into an exception, so it takes the same fallback as
                        // a network or parse failure.
                        if (code.equalsIgnoreCase("20001")) {
                            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","请求服务器数据时，服务器提示频繁");
                            throw new Exception("请求服务器数据时，服务器提示频繁");
                        }
                        // The fetch time is stored only for a usable response, so a rejected or
                        // failed request does not start the 30-minute wait.
                        long timeStamp = System.currentTimeMillis();
                        SharedPreferences.Editor editor = store.prefs.edit();
                        editor.putLong(currentAppId, timeStamp);
                        // commit writes synchronously, so the time is stored before the file is
                        // saved.
                        editor.commit();

                        // The still-packed response is saved and then reloaded through the reload
                        // path, where the time stamp and app id checks apply.
                        if (FileStorage.writeFile(context, response)) {
                            String filePath2 = FileStorage.getFilePath(context);
                            loadConfigFile(filePath2 , true, resultCallback);
                            return;
                        } else {
                            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","写文件到本地时出错");
                            throw new Exception("写文件到本地时出错");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","请求异常" + e.getLocalizedMessage());
                        // without a readable saved file only the package check is left
                        File savedFile = new File(FileStorage.getFilePath(context));
                        if (!savedFile.exists() || !savedFile.canRead()) {
                            verifyAppPackage(resultCallback);
                            return;
                        }
                    }
                }
                // Reached when the wait has not yet passed, or when the fetch failed but an
                // earlier saved file can be read; that saved file is loaded instead.
                String filePath3 = FileStorage.getFilePath(context);
                loadConfigFile(filePath3, true, resultCallback);
            } else {
                verifyAppPackage(resultCallback);
            }
        } else {
            // The whole decoded text is logged before the init-file error is reported.
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", HelpersKt.concatString("decodeFileData--解析出来的数据异常：", decodeData));
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(lastStatus.getMsg());
        }
    }

    /**
     * Disconnects only the device recorded as connected, matched by exact MAC. Each device family
     * is stopped through its own manager, and a manager singleton is created first if none exists.
     * The result is reported 200 ms later by DisconnectRunnable, which also clears
     * connectedDevice. With no connected device it reports OK at once.
     */
    public final void disconnectDevice(@NonNull String mac, @NonNull com.google.android.exoplayer2.source.ads.a_2 callback) {
        if (!isInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }


        if (TextUtils.isEmpty(mac)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "设置断开的设备mac为Null");
            return;
        }

        if (this.connectedDevice == null) {
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "disconnectDevice--还没有设置连接设备就调用断开连接");
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getMsg());
            return;
        } else if (!mac.equals(this.connectedDevice.address)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "disconnectDevice--设置断开的设备不是当前连接的设备");
            return;
        } else {
            QNBleDevice connectedDevice = this.connectedDevice;
            int deviceType = connectedDevice.deviceType;
            Context context = this.context;
            // An unpaired type 120 only stops broadcast reception; a paired type 120 goes to the
            // final else branch.
            if (deviceType == 120 && !connectedDevice.isPaired) {
                ScaleBroadcastServiceManager broadcastManager = ScaleBroadcastServiceManager.getInstance(context);
                broadcastManager.stop();
            } else if (deviceType == 140) {
                int modelType = connectedDevice.modelType;
                // Model 130 and unlisted models stop nothing, yet the delayed result still reports
                // OK.
                switch(modelType) {
                    case 128:
                    case 129:
                    case 134:
                        if (ScaleVAManagerService.instance == null) {
                            ScaleVAManagerService.instance = new ScaleVAManagerService(context);
                        }
                        ScaleVAManagerService vaManager = ScaleVAManagerService.instance;
                        vaManager.disconnect();
                        // Only this manager's singleton is dropped after the disconnect, so the
                        // next use builds a new one.
                        ScaleVAManagerService.instance = null;
                        break;
                    case 130:
                    default:
                        break;
                    case 131:
                        ScaleWspBleServiceManager wspManager = ScaleWspBleServiceManager.getInstance(context);
                        wspManager.disconnect();
                        break;
                    case 132:
                    case 133:
                        if (ScaleNewWspServiceManager.instance == null) {
                            ScaleNewWspServiceManager.instance = new ScaleNewWspServiceManager(context);
                        }
                        ScaleNewWspServiceManager newWspManager = ScaleNewWspServiceManager.instance;
                        newWspManager.disconnect();
                }
            } else if (deviceType == 160) {
                if (HeightScaleBleServiceManager.instance == null) {
                    HeightScaleBleServiceManager.instance = new HeightScaleBleServiceManager(context);
                }
                HeightScaleBleServiceManager heightManager = HeightScaleBleServiceManager.instance;
                heightManager.disconnect();
            } else {
                // Every other device type, including a paired 120, disconnects the plain BLE,
                // broadcast and food-scale managers together; mode 0 is set only when the BLE
                // manager is created here.
                if (ScaleBleServiceManager.instance == null) {
                    ScaleBleServiceManager newBleManager = new ScaleBleServiceManager(context);
                    newBleManager.mode = 0;
                    ScaleBleServiceManager.instance = newBleManager;
                }

                ScaleBleServiceManager bleManager = ScaleBleServiceManager.instance;
                bleManager.disconnect();
                ScaleBroadcastServiceManager broadcastManager = ScaleBroadcastServiceManager.getInstance(context);
                broadcastManager.stop();

                if (ScaleFoodietManager.instance == null) {
                    ScaleFoodietManager.instance = new ScaleFoodietManager(context);
                }

                ScaleFoodietManager foodietManager = ScaleFoodietManager.instance;
                foodietManager.disconnect();
            }

            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14","disconnectDevice方法调用");
            DisconnectRunnable disconnectRunnable = new DisconnectRunnable(this, callback);
            Handler disconnectHandler = this.handler;
            // Until this runs, connectedDevice still holds the device, so a repeat call within 200
            // ms goes through the same disconnect again.
            disconnectHandler.postDelayed(disconnectRunnable, 200L);
        }
    }

    /**
     * Starts setup. It rejects phones without BLE, sets the app id, then loads the bundled asset
     * config on a ConfigLoadTask that uses the callback given here. Receivers for connection
     * events and adapter state are registered even if starting the task threw. The setup result
     * arrives later through the callback.
     */
    public final void initSdk(@NonNull final NeoHealthOnyxSeCallback callback) {
        Context context = this.context;
        if (!BleUtils.isBleSupported(context)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getMsg());
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        this.appId = "YOUR_APP_ID";
        // Scale data reads the same id through this static field.
        BleScaleData.NOW_APP_ID = this.appId;
        try {
            // Stored before the task starts, because the task reads it as the callback for
            // loadConfigFile.
            this.pendingCallback = callback;
            (new ConfigLoadTask(this)).execute(new String[]{"file:///android_asset/neo_health_onyx_se_config.qn"});
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "读取文件数据异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getMsg());
        }

        this.connectionReceiver = new ConnectionReceiver();
        final IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        filter1.addAction("com.dravanex.ble.BROADCAST_ERROR");
        filter1.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        filter1.addAction("com.dravanex.ble.BROADCAST_ON_START_INTERACTING");
        filter1.addAction("com.dravanex.ble.DEVICE_READY");
        filter1.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        // Connection events are in-app local broadcasts, so LocalBroadcastManager is used; adapter
        // state changes come from the system and need a normal registration.
        LocalBroadcastManager.getInstance(context).registerReceiver(this.connectionReceiver, filter1);

        this.bluetoothStateReceiver = new BluetoothStateReceiver();
        final IntentFilter filter2 = new IntentFilter();
        filter2.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        context.registerReceiver(this.bluetoothStateReceiver, filter2);
    }

    /**
     * Replaces the scan listener: the earlier receiver is unregistered, with any error only
     * printed, and a new receiver wrapping the listener, handler and context is registered for the
     * appear, start, stop and failure actions.
     */
    public final void setDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        Context context = this.context;
        if (this.discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this.discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.discoveryListener = listener;
        this.discoveryReceiver = new ScanReceiver(listener, this.handler, context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(context).registerReceiver(this.discoveryReceiver, filter);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.14", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * Handler that holds its context weakly and does nothing with messages, so only posted
     * runnables do work. The no-argument Handler constructor binds it to the looper of the thread
     * that builds it.
     */
    public static class WeakContextHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public WeakContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            Context context = this.contextRef.get();
        }
    }

    /**
     * Background task that runs loadConfigFile on its first path with checkPlatform false and the
     * owner's pending callback. A blank path or a missing callback only logs. onPostExecute clears
     * the pending callback.
     */
    public static class ConfigLoadTask extends BaseAsyncTask {

        public ConfigLoadTask(Object owner) {
            super(owner);
        }

        @Override
        public final void onPreExecute(Object owner) {
            QNBleApi api = (QNBleApi) owner;
        }

        @Override
        public final void doInBackground(Object owner, Object[] params) {
            QNBleApi api = (QNBleApi) owner;
            String[] xmlPath = (String[]) params;
            // Only the first parameter is used; an empty array would throw here.
            String path = xmlPath[0];
            if (!TextUtils.isEmpty(path)) {
                QNResultCallback currentCallback = api.pendingCallback;
                if (currentCallback != null) {
                    api.loadConfigFile(xmlPath[0], false, currentCallback);
                    return;
                }
            }
            QNLogUtils.log("QNAsyncTask", HelpersKt.concatString("doInBackground中数据异常:", path));
        }

        @Override
        public final void onPostExecute(Object owner, Object result) {
            QNBleApi api = (QNBleApi) owner;
            api.pendingCallback = null;
        }
    }
}
