/*
 * Loads one place by the id passed in the launching intent and fills the header, address, phone,
 * rating and latest check-in views from the server's JSON reply. onCreate looks up the views and
 * wires every click listener through initLayout. It then starts PlaceDetailTask, which posts the
 * id on a background thread, decodes the reply and fills the views on the UI thread. The fetched
 * Place and CheckIn are kept in fields that the listeners read when tapped. A tap on the address
 * goes through goMap, which prefers an installed external app that can show a geo URI, and
 * otherwise hands the place to the application object for the in-app map screen.
 */
package com.cydaren.sportswhere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.cydaren.sportswhere.base64.Base64Coder;
import com.cydaren.sportswhere.model.CheckIn;
import com.cydaren.sportswhere.model.IntentCmpInfo;
import com.cydaren.sportswhere.model.Place;
import com.cydaren.sportswhere.util.ApiUtil;
import com.cydaren.sportswhere.widget.AsyncImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Shows one place fetched by place_id: its header info, the latest check-in, and actions to dial,
 * open a map, view pictures or check in. The place field stays null until PlaceDetailTask
 * succeeds, and until then the click handlers that read it do nothing.
 */
public class PlaceDetailActivity extends Activity
{
    /**
     * Lets anonymous listeners and the inner task use the activity as a Context without writing
     * PlaceDetailActivity.this.
     */
    private final PlaceDetailActivity thiz = this;
    /**
     * Assigned only inside goMap, just before it queries which activities can view a geo URI.
     */
    PackageManager pm;

    SportsWhereApplication myApp;
    private TextView textTitle, btn_sift;// 头标题
    /**
     * Null until PlaceDetailTask parses a reply whose errorCode is 0, so each handler that needs
     * it checks for null first.
     */
    Place place;
    /**
     * Sent to the server as a String and passed on the same way to the check-in, check-in list and
     * picture screens.
     */
    private int place_id;
    private AsyncImageView place_pic;// 地点头像
    private TextView tv_place_name;// 地点名称
    private RatingBar rat_place_vote;// 地点评价
    /**
     * 地点详细信息
     */
    private View layout_xiangqing;
    /**
     * 查看签到用户列表
     */
    private View layout_checkin;
    /**
     * 没有签到时的提示
     */
    private TextView tv_checkin_none;
    /**
     * 拨打电话
     */
    private View layout_tel, layout_addr;
    /**
     * 地址
     */
    private TextView tv_addr;

    /**
     * 图片 layout
     */
    View layout_pic;

    private View process_layout;

    /**
     * 电话号码
     */
    private TextView tv_call_number;

    AsyncImageView image_pic;

    /**
     * 签到相关数据
     */
    TextView tv_count, tv_nick_name, tv_checkin_time, tv_content, tv_checkin_count, tv_comment_count;
    /**
     * 头像
     */
    AsyncImageView image_user_pic;
    /**
     * 评分
     */
    RatingBar rating_vote;

    /**
     * 返回签到从哪儿回来的
     */
    String backActivityName;

    /**
     * 签到人数格式化
     */
    String checkin_count_format;

    /**
     * Filled only when the reply carries a LastCheckin object; the avatar listener reads its
     * user_id when tapped.
     */
    CheckIn check_in;

    /**
     * Rebuilt on every goMap call with four fixed candidates, and the list order is the launch
     * priority.
     */
    ArrayList<IntentCmpInfo> enableCmpList; // 启用的app的 name 和 uri的对象集合

    ComponentName enableCmp;

    /**
     * Reset at the start of goMap and set when a candidate matches an installed activity, which
     * ends both search loops.
     */
    boolean isExist = false;    // 是否已找到匹配的地图应用
    boolean isExistGoogle1 = false;
    boolean isExistGoogle2 = false;
    boolean isExistBaidu = false;
    boolean isExistAutonavi = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_detail_activity_header);

        process_layout = findViewById(R.id.process_layout);
        myApp = (SportsWhereApplication) getApplication();
        // An intent without a "place_id" extra gives 0, which is still sent to the server as "0".
        place_id = getIntent().getIntExtra("place_id", 0);

        initLayout();

        // Kept for onPostExecute, which fills it with the last check-in's count string.
        checkin_count_format = getString(R.string.checkin_count_format);

        /**
         * header
         */
        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText(R.string.place_xiangqing);
        btn_sift = (TextView) findViewById(R.id.btn_sift);
        btn_sift.setText(R.string.btn_check_in);
        // place stays null until the detail request succeeds, and until then a tap does nothing.
        btn_sift.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (place == null)
                {
                    return;
                }
                Intent intent = new Intent(thiz, CheckInActivity.class);
                intent.putExtra("backActivityName", thiz.getString(R.string.place_xiangqing));
                intent.putExtra("place_id", String.valueOf(place_id));
                intent.putExtra("place_name", place.getName());
                // When the user is not logged in, the check-in intent is parked on the application
                // object and the login screen opens instead.
                if (!myApp.isLogin())
                {
                    Intent login_intent = new Intent(PlaceDetailActivity.this, LoginActivity.class);
                    myApp.setRedirect_intent(intent);
                    startActivity(login_intent);
                }
                else
                {
                    startActivity(intent);
                }
            }
        });

        // Started last, so every view that onPreExecute and onPostExecute touch has already been
        // looked up.
        new PlaceDetailTask().execute(String.valueOf(place_id));
    }

    /**
     * 初始化UI界面
     */
    private void initLayout()
    {
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_checkin_time = (TextView) findViewById(R.id.tv_checkin_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_checkin_count = (TextView) findViewById(R.id.tv_checkin_count);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);

        rating_vote = (RatingBar) findViewById(R.id.rating_vote);
        image_user_pic = (AsyncImageView) findViewById(R.id.image_user_pic);
        image_user_pic.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent user_center_intent = new Intent(thiz, UserCenterActivity.class);
                // Here the pending intent travels as a "redirect_intent" extra on the login
                // intent, not through the application object as the other login redirects do.
                user_center_intent.putExtra("viewUserID", check_in.user_id);

                if (!myApp.isLogin())
                {
                    Intent login_intent = new Intent(thiz, LoginActivity.class);
                    login_intent.putExtra("redirect_intent", user_center_intent);
                    startActivity(login_intent);
                }
                else
                {
                    startActivity(user_center_intent);
                }
            }
        });
        image_pic = (AsyncImageView) findViewById(R.id.image_pic);
        // The thumbnail fades in when the check-in picture is shown.
        image_pic.setAnimation(AnimationUtils.loadAnimation(thiz, android.R.anim.fade_in));
        layout_pic = findViewById(R.id.layout_pic);

        TextView btnBack = (TextView) findViewById(R.id.title_back_btn);
        btnBack.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                PlaceDetailActivity.this.finish();
            }
        });

        // The back button is labelled with the caller's screen name, taken from the same extra
        // name this screen passes on to the screens it opens.
        backActivityName = getIntent().getStringExtra("backActivityName");
        btnBack.setText(backActivityName);


        tv_checkin_none = (TextView) findViewById(R.id.tv_checkin_none);
        layout_checkin = findViewById(R.id.layout_checkin);
        tv_place_name = (TextView) findViewById(R.id.tv_place_name);
        tv_call_number = (TextView) findViewById(R.id.tv_call_number);

        layout_xiangqing = findViewById(R.id.layout_xiangqing);
        layout_xiangqing.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (place == null)
                {
                    return;
                }
                Intent xq_intent = new Intent(PlaceDetailActivity.this, PlaceInfoActivity.class);
                // Info can be null or empty; PlaceInfoActivity shows a placeholder text in both
                // cases.
                xq_intent.putExtra("description", place.info);
                startActivity(xq_intent);
            }
        });

        // 查看签到的用户列表
        layout_checkin.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (place == null)
                {
                    return;
                }
                Intent intent = new Intent(thiz, CheckInListActivity.class);
                intent.putExtra("backActivityName", thiz.getString(R.string.place_xiangqing));
                intent.putExtra("place_id", String.valueOf(place_id));
                intent.putExtra("place_name", place.getName());
                if (!myApp.isLogin())
                {
                    Intent login_intent = new Intent(PlaceDetailActivity.this, LoginActivity.class);
                    myApp.setRedirect_intent(intent);
                    startActivity(login_intent);
                }
                else
                {
                    startActivity(intent);
                }
            }
        });

        layout_tel = findViewById(R.id.layout_tel);
        layout_tel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Several numbers are stored in one string separated by "|", so "123|456" opens a
                // chooser with two entries, while a single number dials directly. An empty or null
                // Tel, or no place yet, does nothing.
                if (place != null && place.getTel() != null && !"".equals(place.getTel()))
                {
                    // split takes a regular expression, so the pipe is escaped; an unescaped "|"
                    // would match the empty string and split between characters.
                    final String[] tels = place.getTel().split("\\|");
                    if (tels.length > 1)
                    {
                        // Item 0 starts checked, and each tap on an entry opens the dialer with
                        // that entry's number.
                        new AlertDialog.Builder(PlaceDetailActivity.this).setTitle("请选择").setSingleChoiceItems(tels, 0, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Uri uri = Uri.parse("tel:" + tels[which]);
                                Intent telIntent = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(telIntent);
                            }
                        }).show();
                    }
                    else
                    {
                        // With no separator the whole Tel string is dialled as it is.
                        Uri uri = Uri.parse("tel:" + place.getTel());
                        Intent telIntent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(telIntent);
                    }
                }
            }
        });

        layout_addr = findViewById(R.id.layout_addr);
        layout_addr.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (place == null)
                {
                    return;
                }
                // Only both coordinates being exactly 0 counts as "no address". A place with a
                // single zero coordinate still goes to goMap.
                if (place.getLat() == 0f && place.getLon() == 0f)
                {
                    Toast.makeText(thiz, R.string.addr_is_null, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    goMap();
                }
            }
        });
        tv_addr = (TextView) findViewById(R.id.tv_addr);

        place_pic = (AsyncImageView) findViewById(R.id.place_pic);
        place_pic.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Needs only place_id, so unlike the other handlers it works before the detail
                // request finishes.
                Intent intent = new Intent(PlaceDetailActivity.this, GridPicActivity.class);
                intent.putExtra("place_id", String.valueOf(place_id));
                startActivity(intent);
            }
        });
        rat_place_vote = (RatingBar) findViewById(R.id.rat_place_vote);
    }

    /**
     * 进入地图
     */
    private void goMap()
    {
        // Reset so that a second tap searches the installed apps again instead of skipping
        // straight to the fallback.
        isExist = false;
        /**
         * 经纬度格式
         */
        String jingweidu = new String("" + place.getLat() + "," + place.getLon());
        enableCmpList = new ArrayList<IntentCmpInfo>();
        /**
         * Google 地图
         */
        ComponentName googleCmp1 = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        /**
         * google 地图（brut 版）
         */
        ComponentName googleCmp2 = new ComponentName("brut.googlemaps", "com.google.android.maps.MapsActivity");
        /**
         * 百度地图
         */
        ComponentName baiduCmp = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.BaiduMapLauch");
        /**
         * 高德地图
         */
        ComponentName autonaviCmp = new ComponentName("com.autonavi.minimap", "com.autonavi.minimap.intent.TransferActivity");
        /**
         * 签到地点
         */
        String p_name = place.getName();
        // The query URIs wrap the name in "(...)" as a label, so parentheses inside the name
        // become full-width brackets; "Gym (East)" turns into "Gym 【East】".
        p_name = p_name.replace('(', '【');
        p_name = p_name.replace(')', '】');

        // With lat 31.2, lon 121.5 and name "Gym" this gives "geo:31.2,121.5?q=31.2,121.5(Gym)".
        // The first three candidates share this form.
        Uri google1Uri = Uri.parse("geo:" + jingweidu + "?q=" + jingweidu + "(" + p_name + ")");
        Uri google2Uri = Uri.parse("geo:" + jingweidu + "?q=" + jingweidu + "(" + p_name + ")");
        Uri baiduUri = Uri.parse("geo:" + jingweidu + "?q=" + jingweidu + "(" + p_name + ")");
        // The last candidate uses another form: coordinates, name and detail address separated by
        // commas, then zoom 15.
        Uri autonaviUri = Uri.parse("geo:" + jingweidu + "," + p_name + "," + place.getDetailAddr() + "?z=15");

        // Explicit indexes 0 to 3 keep the priority order; the first candidate found among the
        // installed activities wins.
        enableCmpList.add(0, new IntentCmpInfo(googleCmp1, google1Uri));
        enableCmpList.add(1, new IntentCmpInfo(googleCmp2, google2Uri));
        enableCmpList.add(2, new IntentCmpInfo(baiduCmp, baiduUri));
        enableCmpList.add(3, new IntentCmpInfo(autonaviCmp, autonaviUri));

        pm = getPackageManager();
        // This generic URI only finds out which activities can view a location. The matching
        // candidate's own URI replaces it before launch.
        Uri uri = Uri.parse("geo:" + jingweidu + "?q=" + jingweidu + "(" + p_name + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        // MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, the ones an
        // ACTION_VIEW intent can start.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0)
        {
            // 当前启用的组件
            ArrayList<ComponentName> cmpList = new ArrayList<ComponentName>();
            for (int i = 0; i < list.size(); i++)
            {
                ResolveInfo info = list.get(i);
                ActivityInfo activityInfo = info.activityInfo;
                // Rebuilt from the package and class names so it can be compared directly with the
                // candidate components.
                ComponentName cmp = new ComponentName(activityInfo.packageName, activityInfo.name);
                cmpList.add(cmp);
            }

            // 判断当前启用的和要启用的地图 是否匹配，如果匹配按着要启用 url启动
            for (int i = 0; i < enableCmpList.size(); i++)
            {
                if (isExist)
                {
                    break;
                }

                IntentCmpInfo intentCmp = enableCmpList.get(i);
                ComponentName cmpI = intentCmp.getCmp();
                for (int j = 0; j < cmpList.size(); j++)
                {
                    if (isExist)
                    {
                        break;
                    }
                    ComponentName cmpJ = cmpList.get(j);
                    // compareTo returns 0 only when both the package name and the class name are
                    // equal.
                    if (cmpI.compareTo(cmpJ) == 0)
                    {
                        // The same ACTION_VIEW intent is reused; only its data is swapped, and the
                        // component is made explicit so that exact app opens.
                        intent.setData(intentCmp.getUri());
                        intent.setComponent(cmpI);
                        isExist = true;
                        startActivity(intent);
                    }
                }
            }
        }

        // Reached when no activity resolved the geo URI or none of the four candidates is
        // installed.
        if (!isExist)
        {
            /**
             * 进入地图
             */
            Intent map_intent = new Intent(this, PlaceMapActivity.class);
            // PlaceMapActivity gets the place through the application object, not through intent
            // extras.
            myApp.setPlace(place);
            startActivity(map_intent);
        }
    }


    /**
     * 地点详细信息
     */
    private class PlaceDetailTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Shown before the request and hidden in onPostExecute whatever the outcome.
            process_layout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            HttpPost httpPost = new HttpPost("http://sw.placeapi.example/api/place/placeDetail");
            List<BasicNameValuePair> params_i = new ArrayList<BasicNameValuePair>();
            // The id goes as the form field "placeID", URL-encoded as UTF-8 at the next step.
            params_i.add(new BasicNameValuePair("placeID", params[0]));
            try
            {
                httpPost.setEntity(new UrlEncodedFormEntity(params_i, HTTP.UTF_8));
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpPost);

                // A non-200 status, an empty body or any caught exception falls through to return
                // null.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
                    String result = EntityUtils.toString(response.getEntity());
                    if (result != null && !"".equals(result))
                    {
                        // The body is decoded with Base64Coder, and the result is the JSON text
                        // that onPostExecute parses.
                        return Base64Coder.decode(result);
                    }
                }
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The check-in button is shown even when loading fails; place remains null in that case
            // and its tap does nothing.
            btn_sift.setVisibility(View.VISIBLE);
            process_layout.setVisibility(View.GONE);

            // A null parse result shows a network error alert. A non-zero errorCode shows nothing
            // besides the button. fastjson's getIntValue returns 0 for a missing key, so a reply
            // without errorCode counts as success.
            JSONObject jsonObj = JSON.parseObject(result);
            if (jsonObj == null)
            {
                ApiUtil.popupAlert(thiz, R.string.alert_network_err, null);
            }
            else if (jsonObj.getIntValue("errorCode") == 0)
            {
                place = new Place();
                place.setId(jsonObj.getIntValue("ID"));
                // getFloatValue also returns 0 for a missing key, so missing Lat and Lon make the
                // address tap show the "no address" toast.
                place.setLat(jsonObj.getFloatValue("Lat"));
                place.setLon(jsonObj.getFloatValue("Lon"));
                place.setPlace_vote(jsonObj.getFloatValue("Rate"));
                place.setName(jsonObj.getString("Name"));
                place.setTel(jsonObj.getString("Tel"));
                place.setDetailAddr(jsonObj.getString("DetailAddr"));
                place.setPic(jsonObj.getString("Pic"));
                place.info = jsonObj.getString("Info");

                // 最后一条签到数据
                if (jsonObj.getJSONObject("LastCheckin") != null)
                {
                    layout_checkin.setVisibility(View.VISIBLE);
                    // The raw PlaceCheckinCount string is placed into the label as it arrives.
                    tv_count.setText("签到记录（共" + jsonObj.getString("PlaceCheckinCount") + "条）");
                    JSONObject json_checkin = jsonObj.getJSONObject("LastCheckin");

                    check_in = new CheckIn();
                    check_in.id = json_checkin.getString("CheckinID");
                    check_in.rate = json_checkin.getFloatValue("Rate");
                    check_in.note = json_checkin.getString("Note");
                    check_in.pic = json_checkin.getString("Pic");
                    check_in.thumb_pic = json_checkin.getString("ThumbPic");
                    check_in.create = json_checkin.getString("Creat");
                    check_in.comment_count = json_checkin.getString("CommentCount");
                    check_in.user_id = json_checkin.getString("UserID");
                    check_in.user_picM = json_checkin.getString("UserPicM");
                    check_in.nick_name = json_checkin.getString("NickName");
                    check_in.check_count = json_checkin.getString("CheckCount");

                    tv_nick_name.setText(check_in.nick_name);
                    tv_checkin_time.setText(check_in.create);
                    tv_content.setText(check_in.note);
                    // The count stays a String, so the format resource receives text, not a
                    // number.
                    tv_checkin_count.setText(String.format(checkin_count_format, check_in.check_count));

                    // Zero or a negative count shows "+", while "3" shows 3. A null or non-numeric
                    // CommentCount makes Integer.valueOf throw.
                    if (Integer.valueOf(check_in.comment_count) <= 0)
                    {
                        tv_comment_count.setText("+");
                    }
                    else
                    {
                        tv_comment_count.setText(check_in.comment_count);
                    }

                    // A rate of 0 or less hides the bar, and nothing in this class shows it again.
                    if (check_in.rate <= 0f)
                    {
                        rating_vote.setVisibility(View.GONE);
                    }
                    else
                    {
                        rating_vote.setRating(check_in.rate);
                    }


                    image_user_pic.setUrl(check_in.user_picM);

                    // The thumbnail area appears only for a non-empty ThumbPic. The zoom listener
                    // below depends separately on a non-empty full Pic.
                    if (!TextUtils.isEmpty(check_in.thumb_pic))
                    {
                        layout_pic.setVisibility(View.VISIBLE);
                        image_pic.setUrl(check_in.thumb_pic);
                    }


                    if (!TextUtils.isEmpty(check_in.pic))
                    {
                        image_pic.setOnClickListener(new OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(thiz, PicZoomActivity.class);
                                intent.putExtra("Pic", check_in.pic);
                                thiz.startActivity(intent);
                            }
                        });
                    }
                }
                else
                {
                    // Without a last check-in only this hint is made visible, and layout_checkin
                    // keeps its layout-defined visibility.
                    tv_checkin_none.setVisibility(View.VISIBLE);
                }
                // The place header fields are filled whether or not a last check-in exists.
                tv_place_name.setText(place.getName());
                rat_place_vote.setRating(place.getPlace_vote());
                place_pic.setUrl(place.getPic());
                tv_addr.setText(place.getDetailAddr());
                tv_call_number.setText(place.getTel());
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The analytics session is reported on resume, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
