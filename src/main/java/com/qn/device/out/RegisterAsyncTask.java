/*
 * Registers a device with a server in the background and records a failure in QNBleApi.lastStatus.
 * doInBackground takes a token, a register id and a product id as a three-element String array. It
 * builds a request payload from them, sends it through YLPacker.request and inspects the code
 * field of the reply. The pre- and post-execute hooks do nothing, so the only outcome is the
 * effect on lastStatus.
 */
package com.qn.device.out;

import android.text.TextUtils;

import com.dravanex.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.yl.pack.YLPacker;

import org.json.JSONObject;

import sdk.core.base.task.BaseAsyncTask;
import sdk.core.base.task.PayloadBuilder;

class RegisterAsyncTask extends BaseAsyncTask {
    private static final String TAG = "RegisterAsyncTask";

    @Override
    public final void onPreExecute(Object bleApi) {
    }

    @Override
    public final void onPostExecute(Object bleApi, Object result) {
    }


    @Override
    public final void doInBackground(Object bleApi, Object[] params) {
        // params must be a String[] with at least three elements: index 0 is the token, 1 the
        // register id and 2 the product id.
        String[] strings = (String[]) params;

        String token = strings[0];

        String registerId = strings[1];

        String productId = strings[2];
        // An empty argument is only logged, and lastStatus is left as it was.
        if (TextUtils.isEmpty(token)) {

            QNLogUtils.log(TAG, "doInBackground中数据异常:" + token);

            return;
        }
        if (TextUtils.isEmpty(registerId)) {

            QNLogUtils.log(TAG, "doInBackground中数据异常:" + registerId);

            return;
        }
        if (TextUtils.isEmpty(productId)) {

            QNLogUtils.log(TAG, "doInBackground中数据异常:" + productId);

            return;
        }
        try {
            // 请求设备服务器
            String s = PayloadBuilder.build(token, registerId, productId);
            String ret = YLPacker.request(s);

            // An empty reply, code 50000 and any other failure inside the try set lastStatus to
            // ERROR_REGISTER_DEVICE; code 20000 ends the task.
            if (TextUtils.isEmpty(ret)) {
                QNLogUtils.log(TAG, "注册设备服务器数据返回数据为空");

                CheckStatus checkStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                checkStatus.getCode();
                checkStatus.getMsg();
                QNBleApi.lastStatus = checkStatus;
                return;

            }

            JSONObject jsonObject = new JSONObject(ret);
            // A reply without a code field throws here and ends in the catch below.
            String code = jsonObject.getString("code");

            // Codes other than 50000 and 20000, such as 30000, fall through and leave lastStatus
            // unchanged.
            if (code.equalsIgnoreCase("50000")) {
                QNLogUtils.log(TAG, "注册设备服务器缺少参数");

                CheckStatus checkStatus = CheckStatus.ERROR_REGISTER_DEVICE;
                checkStatus.getCode();
                checkStatus.getMsg();
                QNBleApi.lastStatus = checkStatus;
                return;

            } else if (code.equalsIgnoreCase("20000")) {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();

            QNLogUtils.log(TAG, "注册设备服务器请求错误：" + e.getMessage());

            CheckStatus checkStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            checkStatus.getCode();
            checkStatus.getMsg();
            QNBleApi.lastStatus = checkStatus;

        }
    }

    protected RegisterAsyncTask() {
        super(null);
    }

}
