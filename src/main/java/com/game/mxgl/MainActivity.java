/*
 * Connects a Unity game to a platform SDK reached through MCApiFactory.getMCApi(), and adds local
 * notifications, screen brightness control and an APK self-update. Unity calls the public methods
 * (Login, Logout, UpdateRoleInfo, ExchangeGoods, QuitGame, the notification and update methods).
 * Several of them move to the UI thread before forwarding to the SDK. SDK results come back
 * through the anonymous callback fields, and the login result is pushed to Unity with
 * UnitySendMessage. onCreate must run first: it stores thisActivity, which every SDK call passes,
 * and initData sets the SDK parameters before init. A successful login fills USER_ID, which
 * ExchangeGoods later puts into each order's extend info; downloads run on a worker thread and
 * report to mhandler on the main thread.
 */
package com.game.mxgl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.weldatra.open.AnnounceTimeCallBack;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.UploadRoleCallBack;
import com.unity3d.player.UnityActivityListener;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	public static final String TAG = "8090_MXHW";
	/**
	 * Assigned at the very start of onCreate; every SDK call and callback passes it as the
	 * context, so none of them may run before onCreate.
	 */
	private Activity thisActivity = null;

    /**
     * BrightnessAdjusting fills these two from the system settings; afterwards they are only
     * logged.
     */
    private int screenMode;
    private int screenBrightness;

    /**
     * Order amount in cents. ExchangeGoods overwrites it from the order's price, and
     * onActivityResult overwrites it for request code 1 from the "price" extra, defaulting to 1.
     */
    private int shopPrice = 0;

    /**
     * Updated by UpdateRoleInfo for every report whose sendtype is not "3"; roleName is the value
     * passed to uploadRole.
     */
    private String roleID = "";
    private String roleName = "";

    /**
     * Keeps the last OrderInfo that ExchangeGoods built and handed to pay.
     */
    private OrderInfo info = null;

    /**
     * Static, so code without an instance can read the logged-in account number; it stays empty
     * until the first successful login.
     */
    public static String CrashReportUserId = "";

    /**
     * Empty until a login succeeds. ExchangeGoods uses it as the first segment of the order memo
     * and as "uid", so a purchase made before login carries an empty id.
     */
    private String USER_ID = "";//由SDK返回用户的ID

    /**
     * Login result handler that Login passes to startlogin. Code 1 is success: it shows the
     * floating widget, records the account number and token, and sends them to Unity with fixed
     * channel fields. It then registers the time-announce callback. Code -1 and every other code
     * are only logged, and Unity is not told about a failure.
     */
    private IGPUserObsv loginCallback = new IGPUserObsv() {

        @Override
        public void onFinish(GPUserResult gpLoginResult) {
            switch (gpLoginResult.getmErrCode()) {
                case -1:
                    Log.e(TAG, "登录失败");
                    break;
                case 1:
                    long Timestamp = System.currentTimeMillis() / 1000;
                    MCApiFactory.getMCApi().startFloating(thisActivity);
                    String UserId = gpLoginResult.getAccountNo();
                    String UserToken = gpLoginResult.getToken();
                    CrashReportUserId = UserId;
                    Log.e(TAG, "userid = " + UserId + "， token = " + UserToken);
                    // If a put throws, the exception is only logged and the partly filled object
                    // is still sent to Unity below.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        USER_ID = UserId;
                        jsonObject.put("uid", UserId);
                        jsonObject.put("token", UserToken);
                        jsonObject.put("channelid", "n8090");
                        jsonObject.put("channel", "xwxmt");
                        jsonObject.put("type", "android");
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                    }
                    Log.i(TAG, "uid==>" + UserId + "\n token==>" + UserToken + "\n channel==>xwxmt\n channelid==>n8090");
                    // Delivered to the Unity GameObject "PlatformSdk", method "OnLoginSuccess",
                    // with a payload such as
                    // {"uid":"123","token":"abc","channelid":"n8090","channel":"xwxmt","type":"android"}.
                    UnityPlayer.UnitySendMessage("PlatformSdk", "OnLoginSuccess", jsonObject.toString());
                    // Registered only after a successful login and again on every later login, so
                    // time notices are not hooked before the first one.
                    MCApiFactory.getMCApi().initAnnounceTimeCallBack(announceTimeCallBack);
                    Log.e(TAG, "CrashReport userId==>" + CrashReportUserId);
                    break;
                default:
                    Log.e(TAG, "errCode = " + gpLoginResult.getmErrCode());
                    break;
            }
        }
    };
    //支付回调
    public PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String s) {
            if (TextUtils.isEmpty(s)){
                return;
            }
            if ("0".equals(s)) {
                Log.i(TAG, "支付成功");
            }else if ("1".equals(s)){
                Log.i(TAG, "支付宝支付正在确认");
            }else if ("2".equals(s)){
                Log.i(TAG, "支付宝支付未获取到支付结果");
            }else{
                Log.e(TAG,"支付失败");
            }
        }
    };
    //上传角色信息回调
    private UploadRoleCallBack uploadRoleCallBack = new UploadRoleCallBack() {
        @Override
        public void onUploadComplete(String s) {
            if("1".equals(s)){
                Log.i(TAG,"上传角色信息成功");
            }
        }
    };


    /*
     *     退出SDK回调:不执行任何操作,直接走ondestory
     */
    private IGPExitObsv mExitObsvPerson =new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            if(result.mResultCode==-4){
                Log.i(TAG,"退出回调:执行SDK个人中心退出方法");
            }
        }
    };

    /**
     * 到时通知回调
     */
    private AnnounceTimeCallBack announceTimeCallBack = new AnnounceTimeCallBack() {
        @Override
        public void callback(String s) {
            Log.i(TAG, "result: " + s);
            if (TextUtils.isEmpty(s)) {
                return;
            }
            if ("1".equals(s)) {
                Log.i(TAG, "第一次到时通知");
            }
            if ("2".equals(s)) {
                Log.i(TAG, "第二次到时通知");
            }
            if ("3".equals(s)) {
                Log.e(TAG, "时间到，停止计时。");
            }
        }
    };

    /*
     *     退出SDK回调
     */
    private  IGPExitObsv mExitObsv =new  IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult result) {
                Log.e(TAG, "onExitFinish");
                //游戏需要在该回调中实现游戏的退出
                switch(result.mResultCode) {
                    case -1: //调用退出弹框失败
                        Log.e(TAG,"退出回调:调用退出弹框失败");
                        break;
                    case -2: // 退出方法回调
                        Log.e(TAG,"退出回调:退出方法回调");
                        Log.e(TAG, "exitSuccess");
                        MCApiFactory.getMCApi().stopFloating(thisActivity);
                        MainActivity.this.finish();
                        // Ends the process right after finish is requested, so the app does not
                        // stay alive in the background.
                        System.exit(0);
                        break;
                    case -3://关闭退出弹框
                        Log.e(TAG, "退出回调:调用关闭退出弹框");
                        break;
                    case -5://注销成功方法回调
                        Log.e(TAG, "退出回调:注销成功方法回调");
                        break;
                    case -6://注销失败方法回调
                        Log.e(TAG, "退出回调:注销失败方法回调");
                        break;

                }
            }
        };

	/**
	 * Set from outside through setListener; when it is non-null, onActivityResult hands every
	 * result to it before the superclass sees it.
	 */
	private UnityActivityListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "----------onCreate-------------");
        thisActivity = this;
        super.onCreate(savedInstanceState);

        disableAPIDialog();

        //启动推送service
        StartService();

        initData();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "----------onStart-------------");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "----------onRestart-------------");
        super.onRestart();
    }

	//参量名称(可自定义)	含义
	//CHANNEL_ID	渠道号
	//CHANNEL_NAME	渠道名
	//GAME_ID	推广编号
	//GAME_NAME	游戏名
	//GAME_APPID	游戏编号
	//SECRET_KEY	密钥
	//SDK_ADDRESS	SDK服务器地址
	//SERVER_CLIENT_ID	Google client id
	//FACEBOOK_APPID	Facebook 开放平台 appid

    private static final String CHANNELID = "0";
    private static final String CHANNELNAME = "自然注册";
    private static final String GAMEID = "51";
    private static final String GAMENAME = "墨香：归来";
    private static final String GAMEAPPID = "YOUR_GAME_APP_ID";
    private static final String SDKKEY = "YOUR_SDK_KEY";
    private static final String SDKADDRESS = "http://sdk.example/sdk.php/";

    /**
     * setParams must come before init so init sees the channel, game and key values. The last two
     * parameters are read from string resources, so those resources must exist or getString
     * throws.
     */
    private void initData(){
        Log.i(TAG,"SDK初始化");
        MCApiFactory.getMCApi().setParams(CHANNELID, CHANNELNAME, GAMEID, GAMENAME, GAMEAPPID, SDKKEY, SDKADDRESS, getResources().getString(R.string.server_client_id), getResources().getString(R.string.facebook_app_id));
        MCApiFactory.getMCApi().init(thisActivity, true);
        // Registers the personal-center exit handler once the SDK has been set up.
        MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "----------onResume-------------");
        super.onResume();
        if(MCApiFactory.getMCApi().isLogin()){
            MCApiFactory.getMCApi().startFloating(thisActivity);
        }
        MCApiFactory.getMCApi().onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "----------onPause-------------");
        super.onPause();
        MCApiFactory.getMCApi().stopFloating(thisActivity);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "----------onStop-------------");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "----------onDestroy-------------");
        super.onDestroy();

        MCApiFactory.getMCApi().stopFloating(thisActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "----------onNewIntent-------------");
        super.onNewIntent(intent);
    }

    /**
     * Request code compared in onActivityResult to recognise a Google sign-in result.
     */
    private static final int RC_SIGN_IN = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "----------onActivityResult-------------");
        if(null != listener){
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (1 == requestCode && null != data) {
            shopPrice = data.getIntExtra("price", 1);
        }

        // 如果是 google 登录的返回值，直接到 google 的api那里获取结果
        if (requestCode == RC_SIGN_IN) {
            Log.i(TAG,"GoogleSignInResult");
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * On success it only logs the account's name, email, photo, id and id token; nothing is passed
     * to Unity or the SDK from here.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.i(TAG,"handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.i(TAG,"成功");
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                Log.i(TAG,"用户名是:" + acct.getDisplayName());
                Log.i(TAG,"用户email是:" + acct.getEmail());
                Log.i(TAG,"用户头像是:" + acct.getPhotoUrl());
                Log.i(TAG,"用户Id是:" + acct.getId());
                Log.i(TAG,"用户IdToken是:" + acct.getIdToken());
            }
        } else {
            Log.i(TAG,"没有成功"+result.getStatus());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "----------onConfigurationChanged-------------");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "----------onRequestPermissionResult-------------");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On API level 28 and above, it uses reflection to get the ActivityThread instance and sets
     * its mHiddenApiWarningShown flag to true, so the system treats the hidden-API warning as
     * already shown. Any reflection failure is caught and printed, and the flag is left unchanged.
     * Below 28 the method returns at once.
     */
    private void disableAPIDialog() {
        // for android 9.0
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setListener(UnityActivityListener listener) {
        this.listener = listener;
    }

    //获取CPU的型号
    public static String getCPUName(){
        Log.e(TAG,"getCPUName==>"+com.unity3d.player.MainActivity.getCPUName());
        return com.unity3d.player.MainActivity.getCPUName();
    }
    //获取手机号
    public String getPhoneNumber(){
        String phone = "";
            try {
                TelephonyManager tm= (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                phone = tm.getLine1Number();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        return phone;
    }
    //获取是否刘海屏
    public static boolean hasNotchInPhone(Context context){
        Log.e(TAG,"hasNotchInPhone==>"+com.unity3d.player.MainActivity.hasNotchInPhone(context));
        return com.unity3d.player.MainActivity.hasNotchInPhone(context);
    }
    //尝试申请权限 Manifest.permission.READ_PHONE_STATE:电话权限 , Manifest.permission.ACCESS_COARSE_LOCATION:粗略位置   Manifest.permission.WRITE_EXTERNAL_STORAGE,写:读外部存储卡
    public void RequestPermission(String permission){
        Log.e(TAG , "RequestPermission==>"+permission);
        int checkPermission = PermissionChecker.checkSelfPermission(this, permission);
        if(checkPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{permission},51);
        }
    }

	public void Init() { }

	//启动登陆窗口方法
	public void Login() { 
        Log.i(TAG,"SDK登录");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"SDK登录2");
                MCApiFactory.getMCApi().startlogin(thisActivity, loginCallback);
            }
        });

    }

	//启动注销窗口方法
	public void Logout() {
        Log.i(TAG,"SDK注销");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Log.i(TAG,"SDK注销2");
                MCApiFactory.getMCApi().loginout(thisActivity);
                UnityPlayer.UnitySendMessage( "PlatformSdk","SwitchAccount","switchaccount");
            }
        });
	}

	public void OnClickUserCenter() { }
	
	//上报角色信息
	public void UpdateRoleInfo(final String rolejson) {
	    Log.i(TAG,"SDK上报");
        Log.e(TAG,rolejson);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try
                {
                    JSONObject json = new JSONObject(rolejson);
                    String type = json.getString("sendtype");
                    String serverid = json.getString("serverid");
                    String servername = json.getString("servername");
                    Log.e(TAG,"type===>"+type);
                    if(!type.equals("3"))
                    {
                        String roleid = json.getString("roleid");
                        String rolename = json.getString("rolename");
                        String viplevel = json.getString("viplevel");
                        String coinnum = json.getString("coinnum");
                        String rolelevel = json.getString("rolelevel");
                        String combpt= json.getString("combpt");
                        String roleCreateTime = json.getString("roleCreateTime");
                        String roleLevelMTime = json.getString("roleLevelMTime");

                        // Stored before the type check, so an unknown sendtype still updates the
                        // saved role without uploading it.
                        roleID = roleid;
                        roleName = rolename;
                        if(type.equals("0")) {
                            //上报
                            Log.i(TAG, "角色升级");
                            MCApiFactory.getMCApi().uploadRole(thisActivity, GAMEID, serverid, servername, roleName, rolelevel, uploadRoleCallBack);
                        }else if(type.equals("1"))
                        {
                            //注册上报
                            Log.i(TAG,"创建角色");
                            MCApiFactory.getMCApi().uploadRole(thisActivity, GAMEID, serverid, servername, roleName, rolelevel, uploadRoleCallBack);
                        }else if(type.equals("2"))
                        {
                            //角色登录
                            Log.e(TAG,"进入游戏");
                            MCApiFactory.getMCApi().uploadRole(thisActivity, GAMEID, serverid, servername, roleName, rolelevel, uploadRoleCallBack);
                        }
                    }

                } catch (Exception e) {
                    Log.e(TAG, "上报消息有误 --> " + e.toString());
                }
            }
        });

   }

    public void UpdateRoleInfo_For37(String p1){}

	static String sign = "";
	static int timestamp = 0;
	//购买物品
	public void ExchangeGoods(final String json) {
	    Log.i(TAG,"SDK购买");
        Log.e(TAG,json);
        try{
            sign = "";
            timestamp = 0;
            JSONObject jsonObject = new JSONObject();
            JSONObject obj = new JSONObject(json);
            String uid = obj.getString("uid").replace("n8090_","");
            String serverId = obj.getString("ServerID");
            String serverName = obj.getString("ServerName");
            String charId = obj.getString("roleID");
            String charName = obj.getString("roleName");
            float totalprice = Float.parseFloat(obj.getString("price"));
            String productId = obj.getString("productId");
            timestamp = (int)(System.currentTimeMillis() / 1000);
            String productDesc = obj.getString("productDesc");
            String chargeType = obj.getString("chargetype");
            String productName =obj.getString("productName");
            // Turns the price in currency units into whole cents with rounding. For example,
            // "0.29" gives 28.999999999999996, which rounds to 29 instead of truncating to 28, and
            // "4.99" gives 499.
            shopPrice = (int) Math.round(Double.parseDouble(obj.getString("price"))*100);
            // The memo is "USER_ID|serverId|productId|charId", for example "123|5|gem_1|9", and is
            // sent as the order's extend info.
            String Memo = USER_ID + "|" + serverId + "|" +productId + "|" + charId;
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setProductName(productName);
            orderInfo.setProductDesc(productDesc);
            orderInfo.setAmount(shopPrice);
            orderInfo.setExtendInfo(Memo);
            orderInfo.setProductId(productId);
            orderInfo.setGameServerId(serverId);
            orderInfo.setServerName(serverName);
            orderInfo.setRoleName(charName);
            orderInfo.setCurrency("USD");
            info = orderInfo;
            // This object is only logged for debugging; the order actually sent is orderInfo.
            jsonObject.put("uid",USER_ID);
            jsonObject.put("productName",productName);
            jsonObject.put("productDesc",productDesc);
            jsonObject.put("product_id",productId);
            jsonObject.put("sid",serverId);
            jsonObject.put("actor_id",charId);
            jsonObject.put("商品价格（单位分）",shopPrice);
            jsonObject.put("serverName",serverName);
            jsonObject.put("roleName",charName);
            jsonObject.put("ext",Memo);
            Log.e(TAG,"jsonObject==>"+jsonObject);
            // The payment result comes back asynchronously in payCallback.
            MCApiFactory.getMCApi().pay(thisActivity,orderInfo,payCallback);
        }catch (Exception e){
            Log.e(TAG , e.toString());
        }
	}

    /**
     * On the UI thread it hides the floating widget, finishes the activity, brings up the home
     * screen, and then ends the process. The home intent is started before System.exit so the
     * launcher takes the foreground.
     */
    public void QuitGame() {
	    Log.e(TAG,"QuitGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "退出回调:退出方法回调1");
                Log.e(TAG, "exitSuccess1");
                MCApiFactory.getMCApi().stopFloating(thisActivity);
                MainActivity.this.finish();
                //桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);

                System.exit(0);
            }
        });
    }


//推送-----------------------------------------------------------------------------
	private void StartService()
	{
		// Starts PushGmService only while its static Instance is null. The notification methods
		// below depend on that Instance being set.
		if(PushGmService.Instance == null)
			startService(new Intent(this, PushGmService.class));
	}
	
	//-----------------------Push Message mothede-------------------------
	/*
	 * message		: 消息内容
	 * title		: 标题
	 * ID			: 消息ID 不要重复 
	 * seconds		: 几秒钟以后
	 */
	public void NotificationMessageBySeconds(int ID, String title,String message, int seconds)
	{
		// Forwards to the running service. If the service is not up yet, the request is dropped
		// with only a warning in the log.
		if(PushGmService.Instance != null)
			PushGmService.Instance.NotificationMessageBySeconds(ID, title, message, seconds);
		else
		{
			Log.w(TAG,"NotificationMessageBySeconds()"+"PushGmService.Instance == null");
		}
	}
	
	
	/*
	 * message		: 消息内容
	 * title		: 标题
	 * ID			: 消息ID 不要重复 
	 * hour		: 	24时
	 * minute		: 	分钟
	 */
	public void NotificationMessageByDate(int ID, String title,String message, int hour, int minute)
	{
		// Same forwarding as above, scheduling by hour and minute; the request is lost if the
		// service is missing.
		if(PushGmService.Instance != null)
			PushGmService.Instance.NotificationMessageByDate(ID, title, message, hour, minute);
		else
		{
			Log.w(TAG,"NotificationMessageByDate()"+"PushGmService.Instance == null");
		}
	}

	/*
	 * message		: 消息内容
	 * title		: 标题
	 * ID			: 消息ID 不要重复 
	 * hour			: 24时
	 * minute		: 分钟
	 */
	public void NotificationMessageByWeek(int week, int ID, String title,String message, int hour, int minute)
	{
		// Same forwarding, adding a week value before the ID; the request is lost if the service
		// is missing.
		if(PushGmService.Instance != null)
			PushGmService.Instance.NotificationMessageByWeek(week, ID, title, message, hour, minute);
		else
		{
			Log.w(TAG,"NotificationMessageByWeek()"+"PushGmService.Instance == null");
		}
	}
	
	/*
	 * 根据ID停止推送
	 * ID : 消息ID
	 */
	public void StopAlarmById(int ID)
	{
		// Cancels by the same ID used when scheduling; if the service is missing, nothing is
		// cancelled.
		if(PushGmService.Instance != null)
			PushGmService.Instance.StopAlarmById(ID);
		else
		{
			Log.w(TAG,"StopAlarmById()"+"PushGmService.Instance == null");
		}
	}
	////////////////////////////亮度调节////////////////////////////////////////
	public void BrightnessAdjusting() {
		// Reads the current mode and brightness, switches automatic mode to manual, then applies a
		// fixed level of 192. If either setting is missing, the exception skips every later step,
		// including the window brightness.
		try {
			screenMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			Log.i(TAG, "screenMode = " + screenMode);

			screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			Log.i(TAG, "screenBrightness = " + screenBrightness);

			if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}

			setScreenBrightness(192f);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * screen_mode 0:手动调节,1自动调节
	 */
	private void setScreenMode(int mode) {
		// Acts only on Android M and above. Without the write-settings permission, it opens the
		// system page for this package and leaves the mode unchanged for now. Below M it changes
		// nothing.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
			}
		}

	}

	/**
	 * 亮度值 0~255 十进制
	 */
	private void setScreenBrightness(float value) {
		// The window takes a fraction from 0 to 1, so 192 becomes 192 / 255 ≈ 0.753. The
		// system-wide value is written as an int only below M or when writing settings is allowed.
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		localLayoutParams.screenBrightness = value / 255F;
		localWindow.setAttributes(localLayoutParams);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this))
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) value);
	}
//////////////////////////更新//////////////////////////////////////////////////
    public void DownLoadNewApk(final String path)
    {
        // A null or empty path is only logged. Otherwise the download runs on a new thread and
        // reports to mhandler with a code: 1 for a non-200 response, 2 for unmounted storage, 3
        // for done (with the file path), and 4 for any exception.
        if(path != null && !path.equals(""))
        {
			new Thread()
			{
				public void run()
				{
					System.out.println("======>路径为:" + path);
					try {
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						int code = conn.getResponseCode();
						if(200 == code)
						{
							// Only the unmounted state counts as "no storage"; every other state
							// continues with the download.
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
							{
								Message message = Message.obtain();
								message.what = 2;
								mhandler.sendMessage(message);
							}
							else
							{
								// Can be -1 when the server does not send a length; the value is
								// passed to Unity unchanged as the expected size.
								int currentsize = conn.getContentLength();
								System.out.println("获取信息的长度:" + currentsize);

								//下载存放地址
								File dirFile = new File(Environment.getExternalStorageDirectory()+"/sun");
								if(!dirFile.exists())
								{
									dirFile.mkdir();
								}

								UnityPlayer.UnitySendMessage("UpdateManager", "AndroidToUnityMessCurSize",""+currentsize);
								//截取文件名
								int index = path.lastIndexOf("/");//最后一个"/"出现的位置
								String fileName = path.substring(index+1);
								File file = new File(dirFile.getPath(), fileName);
								if(!file.exists())
								{
									file.createNewFile();
								}
					            InputStream is = conn.getInputStream();
					            FileOutputStream fos = new FileOutputStream(file);

					            byte[] buffer = new byte[2048];
					            int len = -1;
									int totalsize = 0;
					            // Unity receives the running byte total after every chunk of up to
					            // 2048 bytes, so large files send many messages.
					            while ((len = is.read(buffer)) != -1) 
					            {
					                fos.write(buffer, 0, len);
										totalsize += len;
										UnityPlayer.UnitySendMessage("UpdateManager", "AndroidToUnityMessTotalSize",""+totalsize);
					            }
					            // 关闭IO流  
					            is.close();
					            fos.flush();
					            fos.close();
					            Bundle bb = new Bundle();
					            Message message = Message.obtain();
					            message.what = 3;	//1：网络不响应	2：没有SDCard	3：开始安装	4：连接异常
					            bb.putString("msg", file.getAbsolutePath());
					            message.setData(bb);
					            mhandler.sendMessage(message);
								return;
							}
							
						}
						else
						{
							Message message = Message.obtain();
				            message.what = 1;
				            mhandler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = Message.obtain();
				        message.what = 4;
				        mhandler.sendMessage(message);
						System.out.println("======>异常:"+e.toString());
						e.printStackTrace();
					} 
				}
			}.start();
        }
        else
        {
        	System.out.println("UpdateApk-->DownLoadNewApk()======>path 为空");
        }
    }

    /*
     * 安装
     */
    private void installAPK(String fileName)
    {
    	// Returns silently when the file is missing. On N and above it shares the file through
    	// FileProvider with authority "<package>.fileprovider", which must match the manifest's
    	// provider; older versions use a plain file URI. Request code 3 is used.
    	System.out.println("updateAPK-->installAPK:======>fileName:" + fileName);
    	File file = new File(fileName);
        if (!file.exists())
        {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("android.intent.action.VIEW");                                                        
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.parse("file://" + file.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");  
        startActivityForResult(intent,3);
    }
    
    /**
     * Built while the activity is being created, so it is tied to the main looper. Messages from
     * the download thread are therefore handled where dialogs and startActivity are allowed.
     */
    Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 1:
					System.out.println("mhandler-->handleMessage:======>网络不响应");
					ShowCustomDialog("下载失败", "网络不响应");
					break;
				case 2:
					System.out.println("mhandler-->handleMessage:======>没有SDCard");
					ShowCustomDialog("下载失败", "没有SDCard");
					break;
				case 3:
					String fileName = msg.getData().getString("msg");
					System.out.println("mhandler-->handleMessage:======>fileName:"+fileName);
					installAPK(fileName);
					break;
				case 4:
					System.out.println("mhandler-->handleMessage:======>连接异常");
					ShowCustomDialog("下载失败", "网络连接异常");
					break;
			}
		}
	};

	/**
	 * Shows nothing when the title is null or empty. Pressing the button sends "cancel" to Unity's
	 * UpdateManager so the game can leave its update screen.
	 */
	private void ShowCustomDialog(String Title,String str)
	{
		if(null != Title && !Title.equals(""))
		{
			new AlertDialog.Builder(this)
			.setTitle(Title)
			.setMessage(str)
			.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					UnityPlayer.UnitySendMessage("UpdateManager", "AndroidToUnityMessCancel","cancel");
				}
			}).show();
		}
	}

    private String getMD5Sign(int timestamp,String ServerID,String ServerName,String charId,String charName,String totalPrice,String url)
    {
        return "";
    }
}
