/*
 * Lets a signed-in user publish a post made of one picked picture and a text of at least 30
 * characters. On creation it reads the user token and profile from shared preferences, then starts
 * two independent background requests: one fetches the upload directory prefix into objectKey, and
 * the other fetches temporary storage credentials and builds ossClient from them. Picking a
 * picture goes through a runtime permission check and the gallery picker, whose callback stores
 * the chosen path in path and imgurl. Submitting uploads that file to the OSS bucket. Only after
 * the upload succeeds does it post the object key, the text and the profile to the publish
 * endpoint, and it closes the screen when the server accepts.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.GlideImageLoader;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

// 发布晒照
public class PublishShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and set back to null by
     * unbinder.unbind in onDestroy, so they cannot be private and are null after the screen is
     * destroyed.
     */
    @BindView(R.id.publishshow_iv_back)
    ImageView iv_back;
    @BindView(R.id.publishshow_iv_openphoto)
    ImageView iv_photos;
    @BindView(R.id.publishshow_iv_delete)
    ImageView iv_delete;
    @BindView(R.id.publishshow_et_text)
    EditText et_text;
    @BindView(R.id.publishshow_tv_submit)
    TextView tv_submit;

    private Unbinder unbinder;
    /**
     * Built once in initGallery and handed to a new picker config on each openPhotos call; the
     * picker reports the chosen pictures through it.
     */
    private IHandlerCallBack iHandlerCallBack;
    /**
     * Holds the paths returned by the picker, refilled in place on each pick, and is also passed
     * to the picker as the already-selected list; only the first entry is shown and uploaded, and
     * an empty list means nothing is chosen.
     */
    private List<String> path = new ArrayList<>();
    /**
     * Local path of the picture to upload; a null or blank value makes submit refuse with a prompt
     * instead of uploading.
     */
    private String imgurl;
    private GalleryConfig galleryConfig;
    /**
     * One request code shared by every permission request on this screen and matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_EXTER = 123;

    /**
     * Stays null until the credentials request succeeds; ossUpload treats null as not ready and
     * restarts that request.
     */
    private OSSClient ossClient;
    private String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private String OSS_BUCKET = "example-bucket";
    /**
     * Directory prefix from the upload policy response, and every uploaded object key starts with
     * it; null until that request succeeds.
     */
    private String objectKey;
    /**
     * Sent with every server request on this screen; it is the empty string when the login
     * preferences hold no token.
     */
    private String userToken;
    private String uid;
    private String nickName;
    private String headFile;
    // 阿里云 OSS 临时凭证
    private String tempAK;
    /**
     * Set together from one credentials response just before initOss runs; the provider built
     * there reads these fields each time it is asked for a token.
     */
    private String tempSK;
    private String securityToken;
    private String expirationInGMTFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_show);
        unbinder = ButterKnife.bind(this);

        // Token and profile are read only once here, so changes to these preferences are not seen
        // until the activity is created again.
        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        SharedPreferences sps = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The defaults keep uid, nickName and headFile non-null; uid also becomes part of every
        // uploaded file name.
        uid = sps.getString("uid", "123");
        nickName = sps.getString("nickName", "未知用户");
        headFile = sps.getString("headFile", "");
        if (StringUtils.isNotBlank(headFile)) {
        }
        // Both setup requests run at the same time and may finish in either order; neither waits
        // for the other, and their failures are only logged, so the user can reach submit with
        // either value still missing.
        initObjectKey();
        initObjectScreet();
        // Must come after ButterKnife.bind, because it sets listeners on the bound views.
        initView();
        initGallery();
    }

    /**
     * Fetches the upload directory prefix. The OkHttp callback pushes the raw body into the
     * emitter, and observeOn moves onNext to the main thread, where the JSON is parsed and
     * objectKey is set. A failed call, a non-success status or a blank body emits nothing, so
     * objectKey stays null and the observer is never called.
     */
    private void initObjectKey() {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://api.toyshop.example/?c=user&a=uploadPolicy", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "onFailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        // 成功
                                        UIUtils.setLogInfo("aliyun", result);
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }

                                } else {
                                    // The unread body is closed here, and nothing is emitted for
                                    // this status.
                                    response.close();
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // fastjson's getIntValue gives 0 for a missing key, so a
                                    // response without an error field is handled as a success.
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        // Only the dir value of ret is kept; if ret is absent, the
                                        // resulting NullPointerException is caught below and
                                        // objectKey stays null.
                                        objectKey = jsonObject_ret.getString("dir");
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Without a network no request is made; ossUpload starts it again when submit is
            // pressed.
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Fetches temporary access credentials with the same request pattern as initObjectKey, then
     * stores all four values and builds the client when error is 0. Unlike initObjectKey, it shows
     * no message when the network is down.
     */
    private void initObjectScreet() {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://api.toyshop.example/?c=user&a=uploadPolicyApp", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "onFailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        // 成功，响应中含临时凭证，不写入日志
                                        UIUtils.setLogInfo("aliyun screet", "received");
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }

                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        tempAK = jsonObject_ret.getString("AccessKeyId");
                                        tempSK = jsonObject_ret.getString("AccessKeySecret");
                                        securityToken = jsonObject_ret.getString("SecurityToken");
                                        expirationInGMTFormat = jsonObject_ret.getString("Expiration");
                                        // Called only after all four fields are assigned from this
                                        // response, so the provider never sees a partly filled
                                        // set; each successful response builds a new client.
                                        initOss();
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }

    /**
     * Builds the OSS client around a federation credential provider. The provider keeps no copy of
     * the credentials: getFederationToken builds a token from the current field values each time
     * the SDK asks for one.
     */
    private void initOss() {
        OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(tempAK, tempSK, securityToken, expirationInGMTFormat);
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(8); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // The application context is passed, so the client holds no reference to this activity.
        ossClient = new OSSClient(getApplicationContext(), OSS_ENDPOINT, credentialProvider, conf);
    }

    private void initView() {
        iv_back.setOnClickListener(this);
        iv_photos.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    /**
     * Builds the picker callback once; of its methods, only onSuccess does anything.
     */
    private void initGallery() {
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // The list is cleared and refilled, keeping the same list object that openPhotos
                // passes to the picker as pathList.
                path.clear();
                for (String s : photoList) {
                    path.add(s);
                }
                // Only the first path is shown, and it becomes the file to upload.
                if (path.size() > 0) {
                    if (StringUtils.isNotBlank(path.get(0))) {
                        imgurl = path.get(0);
                        File imgFile = new File(path.get(0));
                        // The exists check decides whether the picture is shown or the user gets
                        // an error toast.
                        if (imgFile != null && imgFile.exists()) {
                            if (iv_delete != null) {
                                // The delete button appears only once a picture that exists on
                                // disk is displayed.
                                iv_delete.setVisibility(View.VISIBLE);
                            }
                            UIUtils.setNetImg(PublishShowActivity.this, imgFile, iv_photos, -1, -1, true, true);
                        } else {
                            UIUtils.showToast("图片异常");
                        }
                    } else {
                        UIUtils.showToast("图片异常");
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError() {
            }
        };
    }

    /**
     * Opens the picker when the first entry of grantResults is granted; for the request that asks
     * for both storage and camera, only the storage result is checked. A denial, or an empty
     * result from a cancelled dialog, does nothing, and other request codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER: {
                if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhotos();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Builds a new picker config on each call, passing the callback from initGallery and the
     * current path list, then opens the picker.
     */
    private void openPhotos() {
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                .provider("com.normelia.WaWaAndroid.fileprovider")   // provider
                .pathList(path)                         // 记录已选的图片
                .multiSelect(false)                      // 是否多选
                .multiSelect(false, 9)                   // 配置是否多选的同时 配置多选数量
                .maxSize(9)                             // 配置多选时 的多选数量
                .crop(false)                             // 是否开启裁剪功能
                .crop(false, 1, 1, 500, 500)             // 配置裁剪功能的参数，裁剪比例 1:1
                .isShowCamera(true)                     // 是否显示相机按钮
                .filePath("/wawaji/Pictures")          // 图片存放路径
                .build();

        galleryConfig.getBuilder().isOpenCamera(false).build();
        // The picker returns its result through iHandlerCallBack, so initGallery must have run
        // before this call.
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(PublishShowActivity.this);
    }

    /**
     * Uploads one local file and, only after that succeeds, publishes the post. If either setup
     * value is missing, it restarts only the missing request, tells the user to retry and returns,
     * so a submit after a failed setup never uploads.
     */
    private void ossUpload(String strPath) {
        if (objectKey == null || ossClient == null) {
            if (objectKey == null) initObjectKey();
            if (ossClient == null) initObjectScreet();
            UIUtils.showToast("图片上传失败，请重新上传");
            return;
        }
        // 构造上传请求
        ObjectMetadata objectMeta = new ObjectMetadata();
        objectMeta.setContentType("image/jpeg");
        String fileName = uid + "_" + System.currentTimeMillis() + ".jpg";
        // The hash of this name, reduced mod 256, picks a sub-folder through UIUtils.toHex; in
        // Java the remainder keeps the sign of hashCode, so it ranges from -255 to 255.
        int hashcode = fileName.hashCode();
        // The key is objectKey, then the hashed sub-folder, a slash, and uid_millis.jpg; with
        // objectKey "show/" and uid 42 it has the form show/<folder>/42_<millis>.jpg.
        final PutObjectRequest put = new PutObjectRequest(OSS_BUCKET, objectKey + UIUtils.toHex(hashcode % 256) + "/" + uid + "_" + System.currentTimeMillis() + ".jpg", strPath);
        put.setMetadata(objectMeta);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                UIUtils.setLogInfo("aliyun", "success   " + request.getObjectKey());
                // The text is read when the upload finishes, not when submit was tapped, so edits
                // made during the upload are included.
                final String et_message = et_text.getText().toString().trim();
                // The stored object key, not a full URL, is sent as pic.
                final String picurl = request.getObjectKey();
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        try {
                            JSONObject jsonObject_params = new JSONObject();
                            jsonObject_params.put("userToken", userToken);
                            jsonObject_params.put("nickName", nickName);
                            jsonObject_params.put("headFile", headFile);
                            jsonObject_params.put("pic", picurl);
                            jsonObject_params.put("body", et_message);
                            OkhttpUtil.post("https://api.toyshop.example/?c=user&a=publishPlayerShow", jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    UIUtils.setLogInfo("okhttp", "onFailure");
                                    // Unlike the setup requests, a failed call is passed on as an
                                    // error so the user gets the failure toast; a non-success
                                    // status or blank body still emits nothing.
                                    emitter.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        String result = response.body().string();
                                        if (StringUtils.isNotBlank(result)) {
                                            // 成功
                                            UIUtils.setLogInfo("aliyun", result);
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }

                                    } else {
                                        response.close();
                                        UIUtils.setLogInfo("okhttp", "请求失败");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String value) {
                                if (StringUtils.isNotBlank(value)) {
                                    try {
                                        JSONObject jsonObject = JSON.parseObject(value);
                                        int errorcode = jsonObject.getIntValue("error");
                                        // On success the screen closes. Otherwise the server
                                        // message is shown, and submitting again uploads the
                                        // picture again under a new key, because the key contains
                                        // the current time.
                                        if (errorcode == 0) {
                                            UIUtils.showToast("发布成功");
                                            finish();
                                        } else {
                                            UIUtils.showToast(jsonObject.getString("msg"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                UIUtils.showToast("发布失败，请重试");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    UIUtils.setLogInfo("oss", "服务异常");
                }
                UIUtils.showToast("图片上传失败，请重新上传");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publishshow_iv_back:
                onBackPressed();
                break;
            case R.id.publishshow_tv_submit:
                if (UIUtils.isNetworkAvailable()) {
                    String et_message = et_text.getText().toString().trim();
                    // length counts UTF-16 chars of the trimmed text: 30 Chinese characters pass,
                    // while 29 characters padded with spaces do not.
                    if (et_message.length() < 30) {
                        UIUtils.showToast("请输入不少于30字的玩家秀内容");
                    } else {
                        if (StringUtils.isNotBlank(imgurl)) {
                            ossUpload(imgurl);

                        } else {
                            UIUtils.showToast("请添加要上传图片");
                        }

                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.publishshow_iv_openphoto:
                // Once a picture is chosen, tapping it opens a preview instead of the picker, with
                // the path under fileurl and the string "false" under imgurl.
                if (path.size() > 0) {
                    imgurl = path.get(0);
                    Intent intent_show = new Intent(PublishShowActivity.this, ShowImgActivity.class);
                    intent_show.putExtra("imgurl", "false");
                    intent_show.putExtra("fileurl", imgurl);
                    startActivity(intent_show);
                } else {
                    //2.申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//是6.0以上
                        // From Android 6.0, storage and camera are runtime permissions. The
                        // branches below request exactly the missing ones under one request code
                        // and open the picker directly only when both are already held.
                        int checkWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int checkCameraPermission = ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.CAMERA);
                        //3.判断权限是否已经获取.
                        if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {//未获取
                            //5.如果没有授予该权限，就去提示用户请求
                            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        REQUEST_CODE_ASK_EXTER);
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_EXTER);
                            }

                        } else {//已经获取
                            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                                        REQUEST_CODE_ASK_EXTER);
                            } else {
                                openPhotos();
                            }
                        }
                    } else {//6.0以下
                        // Below 6.0 the permissions come from the install, so the picker opens at
                        // once.
                        openPhotos();
                    }
                }
                break;
            case R.id.publishshow_iv_delete:
                // Clears the selection and restores the placeholder image; with nothing chosen it
                // does nothing.
                if (path.size() >= 1) {
                    path.clear();
                    imgurl = "";
                    iv_delete.setVisibility(View.GONE);
                    iv_photos.setImageResource(R.drawable.publishshow_img_default);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // path is set at declaration and never reassigned, so this block always runs; unbind comes
        // last because it sets the bound views to null.
        if (path != null) {
            path.clear();
            imgurl = "";
            galleryConfig = null;
            iHandlerCallBack = null;
        }
        unbinder.unbind();
    }
}
