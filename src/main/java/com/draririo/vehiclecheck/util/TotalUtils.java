/*
 * Maps bill status, check-result, user-type and vehicle-type codes to labels or back, and fills a
 * BillDetailBean from a stored BillRecord, a list-row BillBean or a BillBaseInfoBean. It also
 * starts camera or signature capture into a new time-named file under one external-storage folder,
 * uploads one image as a multipart form, and asks for camera or storage permissions. Both capture
 * methods return the target path before any image exists. The caller keeps that path and reads the
 * file after the activity result arrives. parseBillDetailData turns the record's JSON text columns
 * into bean fields and lists.
 */
package com.draririo.vehiclecheck.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.draririo.database.BillRecord;
import com.draririo.vehiclecheck.activity.HandWriteActivity;
import com.draririo.vehiclecheck.model.BillBaseInfo;
import com.draririo.vehiclecheck.model.BillBaseInfoBean;
import com.draririo.vehiclecheck.model.BillBean;
import com.draririo.vehiclecheck.model.BillCheckItem;
import com.draririo.vehiclecheck.model.BillDetailBean;
import com.draririo.vehiclecheck.model.FormFile;
import com.draririo.vehiclecheck.model.PhotoInfoItem;
import com.draririo.vehiclecheck.network.AppApi;
import com.draririo.vehiclecheck.network.HttpRequester;
import com.dortefen.commoncode.image.NetUtils;
import com.dortefen.commoncode.image.PicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TotalUtils {

    /**
     * "1" gives the uploaded label and "2" the not-uploaded label. Any other value, null included,
     * gives the unknown label. Calling equals on the literal keeps null input from throwing.
     */
    public static String getUploadStatus(String status) {
        if ("1".equals(status)) {
            return "已上传";
        } else if ("2".equals(status)) {
            return "未上传";
        } else {
            return "未知";
        }
    }

    /**
     * "0" and "1" both count as passed and "2" as failed, and both labels start with "--". Any
     * other code, null included, yields an empty string.
     */
    public static String getBillCheckResult(String billCheckResult) {
        if ("1".equals(billCheckResult) || "0".equals(billCheckResult)) {
            return "--通过";
        } else if ("2".equals(billCheckResult)) {
            return "--未通过";
        } else {
            return "";
        }
    }

    /**
     * "1" maps to the driver label and "2" to the gatekeeper label. Anything else, null included,
     * gives the unknown label.
     */
    public static String getUserTypeString(String userType){
        if ("1".equals(userType)) {
            return "司机";
        } else if ("2".equals(userType)) {
            return "门卫";
        } else {
            return "未知";
        }
    }

    /**
     * Overlays the bean's own fields with values from its billRecord. Each field is copied only
     * when the record value is non-empty, so a null or blank value keeps what the bean already
     * holds rather than clearing it. A null bean or null record makes the call do nothing.
     */
    public static void copyValueFromRecordToDetailBean (BillDetailBean billDetail) {
        if (billDetail != null && billDetail.billRecord != null) {
            BillRecord record = billDetail.billRecord;
            if (!TextUtils.isEmpty(record.getBillId())) {
                billDetail.billId = record.getBillId();
            }
            if (!TextUtils.isEmpty(record.getCarNumber())) {
                billDetail.carNumber = record.getCarNumber();
            }
            if (!TextUtils.isEmpty(record.getAppointTime())){
                billDetail.appointTime = record.getAppointTime();
            }
            if (!TextUtils.isEmpty(record.getStatus())) {
                billDetail.status = record.getStatus();
            }
            if (!TextUtils.isEmpty(record.getBillCheckResult())) {
                billDetail.billCheckResult = record.getBillCheckResult();
            }
            if (!TextUtils.isEmpty(record.getType())) {
                billDetail.type = record.getType();
            }
            if (!TextUtils.isEmpty(record.getCheckMode())) {
                billDetail.checkMode = record.getCheckMode();
            }
            if (!TextUtils.isEmpty(record.getIsNextCheck())) {
                billDetail.isNextCheck = record.getIsNextCheck();
            }
        }
    }

    /**
     * Uses the same non-empty overlay rule, but from a list-row bean: id, carNum and updateStatus
     * go to billId, carNumber and status. warehouse and weight go into the nested billBaseInfo,
     * which must be non-null whenever either of them is non-empty.
     */
    public static void copyValueFromListBeanToDetailBean (BillDetailBean billDetailBean, BillBean billListBean) {
        if (billDetailBean != null && billListBean != null) {
            if (!TextUtils.isEmpty(billListBean.id)) {
                billDetailBean.billId = billListBean.id;
            }
            if (!TextUtils.isEmpty(billListBean.carNum)) {
                billDetailBean.carNumber = billListBean.carNum;
            }
            if (!TextUtils.isEmpty(billListBean.appointTime)) {
                billDetailBean.appointTime = billListBean.appointTime;
            }
            if (!TextUtils.isEmpty(billListBean.updateStatus)) {
                billDetailBean.status = billListBean.updateStatus;
            }
            if (!TextUtils.isEmpty(billListBean.billCheckResult)) {
                billDetailBean.billCheckResult = billListBean.billCheckResult;
            }
            if (!TextUtils.isEmpty(billListBean.warehouse)) {
                billDetailBean.billBaseInfo.warehouse = billListBean.warehouse;
            }
            if (!TextUtils.isEmpty(billListBean.weight)) {
                billDetailBean.billBaseInfo.weight = billListBean.weight;
            }
        }
    }

    /**
     * Copies nine base-info fields from the bean's inner BillBaseInfo, skipping null or empty
     * source values. cangkuFirst and gongchangFirst are not among them, unlike in
     * parseBillDetailData.
     */
    public static void copyValueFromBaseInfoBean(BillBaseInfo billBaseInfo, BillBaseInfoBean infoBean) {
        if (billBaseInfo != null && infoBean != null && infoBean.getBillBaseInfo() != null) {
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().weight)) {
                billBaseInfo.weight = infoBean.getBillBaseInfo().weight;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().carType)) {
                billBaseInfo.carType = infoBean.getBillBaseInfo().carType;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().warehouse)) {
                billBaseInfo.warehouse = infoBean.getBillBaseInfo().warehouse;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().hedingzhongliang)) {
                billBaseInfo.hedingzhongliang = infoBean.getBillBaseInfo().hedingzhongliang;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().cheliangweihao)) {
                billBaseInfo.cheliangweihao = infoBean.getBillBaseInfo().cheliangweihao;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().sijibianhao)) {
                billBaseInfo.sijibianhao = infoBean.getBillBaseInfo().sijibianhao;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().caozuoleixing)) {
                billBaseInfo.caozuoleixing = infoBean.getBillBaseInfo().caozuoleixing;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().yunshushang)) {
                billBaseInfo.yunshushang = infoBean.getBillBaseInfo().yunshushang;
            }
            if (!TextUtils.isEmpty(infoBean.getBillBaseInfo().carAttribute)) {
                billBaseInfo.carAttribute = infoBean.getBillBaseInfo().carAttribute;
            }
        }
    }

    /**
     * Starts the camera writing to a fresh file and returns that file's absolute path. The caller
     * must keep the path, because the image is found only there. On Android 6.0 and later, if
     * camera permission is missing, it only requests it and returns "", and no capture starts.
     */
    public static String takePicture(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);  // 权限检查, 检查是否有拍照权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 10000 is separate from requestCode, so this outcome arrives in
                // onRequestPermissionsResult, not onActivityResult.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 10000);
                return "";
            }
        }
        File photoFile = generatePhotoFile();
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app saves the full image at this path instead of returning
        // a thumbnail in the result Intent.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));   // 设置照片的输出地址
        activity.startActivityForResult(takePictureIntent, requestCode);            // 一照完拍回调Activity的onActivityResult方法
        return photoFile.getAbsolutePath();
    }

    /**
     * Opens HandWriteActivity with the target path in the "filePath" extra and returns that same
     * path for the caller to read after the result. No permission check is made here.
     */
    public static String takeSign(Activity activity, int requestCode) {
        File photoFile = generatePhotoFile();
        String photoName = photoFile.getAbsolutePath();
        Intent takePictureIntent = new Intent(activity, HandWriteActivity.class);
        takePictureIntent.putExtra("filePath", photoName);   // 设置照片的输出地址
        activity.startActivityForResult(takePictureIntent, requestCode);
        return photoName;
    }

    private static File generatePhotoFile() {   // 生成保存照片的图片文件
        // The name is the current local time down to the second, with a .jpg suffix.
        String photoName = DateFormat.format("yyyy-MM-dd_kk.mm.ss", System.currentTimeMillis()).toString() + ".jpg";
        return new File(getPhotoSaveDirectory(), photoName);
    }

    public static File getPhotoSaveDirectory() {     // 照片保存在sd卡的目录
        // The folder is totalPhoto at the external storage root. mkdir creates only this last
        // level, and the File is returned whether or not creation succeeded.
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/totalPhoto/");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        return fileDir;
    }

    /**
     * Uploads one photo to the fileUpload endpoint and returns the response text. The file at
     * item.imagePath is re-encoded by PicUtils at quality 80 when NetUtils reports Wi-Fi or 3G,
     * otherwise 70, within picSizeUtil's limits. An OutOfMemoryError in that step returns null and
     * sends nothing.
     */
    public static String uploadPic(Context context, PicSizeUtil picSizeUtil, PhotoInfoItem item, String billId, String token) {
        String picPath = item.imagePath;
        Map<String, String> formData = new HashMap<String, String>();
        String newUrl = UrlUtils.newUrl(AppApi.SERVER + "vehicle-app/app/", "user/fileUpload");
        FormFile[] formFiles;
        FormFile picture;
        // For /sdcard/totalPhoto/a.jpg, pos points past the last slash, so fileName is "a.jpg".
        // fileType, taken after the last dot, is "jpg".
        int pos = picPath.lastIndexOf("/") + 1;
        String fileName = picPath.substring(pos);
        int lastPointPos = picPath.lastIndexOf(".");
        String fileType = picPath.substring(lastPointPos + 1, picPath.length());
        String response = null;
        try {
            byte[] imgByte = null;
            boolean is3G = NetUtils.isNetTypeWifiOr3G(context);
            int quality = is3G ? 80 : 70;
            // A six-slot array handed to PicUtils; slots 0–2 and 3–5 are then joined with "|".
            int[] photoParams = {0, 0, 0, 0, 0, 0};
            imgByte = PicUtils.getUploadImageByte(picPath, quality,
                    picSizeUtil.PIC_MIN_SIZE, picSizeUtil.PIC_MAX_MEMORRY_SIZE,
                    photoParams);

            // 图片尺寸参数
            String originInfo = photoParams[0] + "|" + photoParams[1] + "|"
                    + photoParams[2];
            String finalInfo = photoParams[3] + "|" + photoParams[4] + "|"
                    + photoParams[5];

            picture = new FormFile(fileName, imgByte,
                    "file1", "application/octet-stream", fileType);
        } catch (java.lang.OutOfMemoryError e) {
            return response;
        }
        // fileType travels as a text field next to the file part, which is named file1 and typed
        // application/octet-stream.
        formData.put("fileType", fileType);
        formData.put("token", StringUtils.nvl(token));
        formData.put("phoneType", "1");
        formData.put("billId", StringUtils.nvl(billId));
        formData.put("type", StringUtils.nvl(item.field));
        // Concatenating with "" turns the int index into text, so index 0 is sent as "0".
        formData.put("fieldName", StringUtils.nvl("" + item.index));
        formFiles = new FormFile[]{picture};

        // The response comes back synchronously from this call, so uploadPic has to run off the
        // main thread.
        response = HttpRequester.postByPostPormEntity(newUrl, formData, formFiles, context);
        return response;
    }

    /**
     * Inverse of getType: "caoche" gives "2" and "feichengpinche" gives "3". Every other value,
     * including null and "chengpinche", falls back to "1".
     */
    public static String getRealType(String value) {
        String type = "1";
        if ("caoche".equals(value)) {
            type = "2";
        } else if ("feichengpinche".equals(value)) {
            type = "3";
        }
        return type;
    }

    /**
     * Only "1", "2" and "3" are recognised, and any other code gives "". So
     * getRealType(getType(x)) returns "1" for an unknown x.
     */
    public static String getType(String value) {
        String type = "";
        if ("2".equals(value)) {
            type = "caoche";
        } else if ("3".equals(value)) {
            type = "feichengpinche";
        } else if ("1".equals(value)) {
            type = "chengpinche";
        }
        return type;
    }

    /**
     * Fills the bean from its billRecord's JSON text columns; billRecord and billBaseInfo must be
     * non-null. Each column is parsed only if non-empty, and malformed JSON throws to the caller.
     * Within a parsed object, optString and optInt return "" and 0 for missing keys, so every
     * listed base-info field is overwritten, possibly with empty. photoList and billCheckItems are
     * replaced by new lists in array order, never merged.
     */
    public static void parseBillDetailData (BillDetailBean billDetailBean) throws Exception{
        if (!TextUtils.isEmpty(billDetailBean.billRecord.getBaseInfo())) {
            JSONObject jsonObject = new JSONObject(billDetailBean.billRecord.getBaseInfo());
            billDetailBean.billBaseInfo.caozuoleixing = jsonObject.optString("caozuoleixing");
            billDetailBean.billBaseInfo.cheliangweihao = jsonObject.optString("cheliangweihao");
            billDetailBean.billBaseInfo.sijibianhao = jsonObject.optString("sijibianhao");
            billDetailBean.billBaseInfo.weight = jsonObject.optString("weight");
            billDetailBean.billBaseInfo.carType = jsonObject.optString("carType");
            billDetailBean.billBaseInfo.hedingzhongliang = jsonObject.optString("hedingzhongliang");
            billDetailBean.billBaseInfo.warehouse = jsonObject.optString("warehouse");
            billDetailBean.billBaseInfo.yunshushang = jsonObject.optString("yunshushang");
            billDetailBean.billBaseInfo.cangkuFirst = jsonObject.optString("cangkuFirst");
            billDetailBean.billBaseInfo.gongchangFirst = jsonObject.optString("gongchangFirst");
        }
        if (!TextUtils.isEmpty(billDetailBean.billRecord.getPhotoInfo())) {
            List<PhotoInfoItem> photoList = new ArrayList<PhotoInfoItem>();
            JSONArray photoArray = new JSONArray(billDetailBean.billRecord.getPhotoInfo());
            for (int i = 0; i < photoArray.length(); i++) {
                JSONObject jsonObject = photoArray.optJSONObject(i);
                PhotoInfoItem item = new PhotoInfoItem();
                item.field = jsonObject.optString("field");
                item.imagePath = jsonObject.optString("imagePath");
                item.imageUrl = jsonObject.optString("imageUrl");
                item.uploadStatus = jsonObject.optInt("uploadStatus");
                item.index = jsonObject.optInt("index");
                photoList.add(item);
            }
            billDetailBean.photoList = photoList;
        }
        if (!TextUtils.isEmpty(billDetailBean.billRecord.getCheckInfo())) {
            List<BillCheckItem> checkItemList = new ArrayList<BillCheckItem>();
            JSONArray checkArray = new JSONArray(billDetailBean.billRecord.getCheckInfo());
            for (int i = 0; i < checkArray.length(); i++) {
                JSONObject jsonObject = checkArray.optJSONObject(i);
                BillCheckItem item = new BillCheckItem();
                item.index = jsonObject.optInt("index");
                item.field = jsonObject.optString("field");
                item.pass = jsonObject.optInt("pass");
                item.xing = jsonObject.optInt("xing");
                item.scanPhoto = jsonObject.optInt("scanPhoto");
                item.extras = jsonObject.optString("extras");
                checkItemList.add(item);
            }
            billDetailBean.billCheckItems = checkItemList;
        }
    }

    /**
     * 申请SD卡读写权限
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Checks only the write permission. If it is not granted, read and write are both requested
     * under REQUEST_EXTERNAL_STORAGE (1). The answer arrives later in the activity's
     * onRequestPermissionsResult; this call does not wait.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 弹窗选择是否允许权限
            ActivityCompat.requestPermissions(
                    activity,       // activity
                    PERMISSIONS_STORAGE,    // 申请的权限列表
                    REQUEST_EXTERNAL_STORAGE);   // 申请码
        }
    }
}
