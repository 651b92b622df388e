/*
 * Shows a grid of picture tools, an image banner loaded from the network, and buttons that open
 * other screens. A grid tap either opens the password manager at once or asks for storage and
 * camera permissions, then lets the user pick or shoot one picture in openPhoto and hands its
 * path, under the extra "camera_path", to the editing screen chosen by the tapped type. The banner
 * is filled in onActivityCreated from one GET request whose Data supplies both the page image and
 * the link opened on click. Lifecycle methods start and stop the banner's auto-scroll and cancel
 * the request tagged with this fragment.
 */
package com.obbevik.ddz.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.data.Data;
import com.obbevik.ddz.main.passwordmanager.PassWordManagerActivity;
import com.obbevik.ddz.main.picture.photoedit.AddTextActivity;
import com.obbevik.ddz.main.picture.photoedit.ArrowActivity;
import com.obbevik.ddz.main.picture.photoedit.ChartletActivity;
import com.obbevik.ddz.main.picture.photoedit.MosaicActivity;
import com.obbevik.ddz.main.picture.photoedit.PaintActivity;
import com.obbevik.ddz.main.picture.photoedit.PictureMainActivity;
import com.obbevik.ddz.main.picture.photoedit.WireFrameActivity;
import com.obbevik.ddz.main.setting.SettingActivity;
import com.obbevik.ddz.tool.Contants;
import com.obbevik.ddz.tool.HeaderUcropUtil;
import com.obbevik.ddz.tool.JsonCallback;
import com.obbevik.ddz.tool.LzyResponse;
import com.obbevik.ddz.webpage.WebPageActivity;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class ToolsFragment extends Fragment {
    // 请求码
    private static final int REQUEST_CODE_PERMISSION = 1;
    private final String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /** 传递照片Path */
    private String photoPath = null;
    /** 照片剪裁 */
    private static final int PHOTO_CROP_WITH_DATA = 3027;
    /** 照片画笔 */
    private static final int PHOTO_DRAW_WITH_DATA = 3026;
    /** 照片马赛克 */
    private static final int PHOTO_MOSAIC_WITH_DATA = 3025;
    /** 照片添加文字 */
    private static final int PHOTO_ADD_TEXT_DATA = 3033;
    /** 照片添加水印 */
    private static final int PHOTO_ADD_WATERMARK_DATA = 3032;
    /** 照片线框 */
    private static final int WIRE_FRAME_WITH_DATA = 3035;
    /** 照片箭头 */
    private static final int ARROW_WITH_DATA = 3036;
    /**
     * The only type that needs neither permissions nor a picture; the grid callback and the
     * password button both go straight to the manager.
     */
    private static final int PASSWORD_DATA = 3037;

    /**
     * titleLists, icons and types line up by index. For example, index 2 is "马赛克" with photo_mosic
     * and PHOTO_MOSAIC_WITH_DATA (3025), and index 7 is "密码管理" with photo_tag and PASSWORD_DATA.
     */
    private String[] titleLists = {"裁剪", "文字", "马赛克", "线框", "贴图水印", "箭头", "画笔", "密码管理"};
    public static int[] icons = {R.mipmap.photo_crop, R.mipmap.photo_text, R.mipmap.photo_mosic, R.mipmap.photo_line, R.mipmap.photo_shuiyin, R.mipmap.photo_arrow, R.mipmap.photo_paint, R.mipmap.photo_tag,};
    /**
     * These are the values checkItem receives and openPhoto switches on, not grid positions. Every
     * value is above zero, so the type > 0 check in openPhoto passes for each of them.
     */
    public static int[] types = {PHOTO_CROP_WITH_DATA, PHOTO_ADD_TEXT_DATA, PHOTO_MOSAIC_WITH_DATA, WIRE_FRAME_WITH_DATA, PHOTO_ADD_WATERMARK_DATA, ARROW_WITH_DATA, PHOTO_DRAW_WITH_DATA, PASSWORD_DATA};
    private ConvenientBanner banner;
    private GridView mGridView;
    private ImageView setting;

    /**
     * Filled together in onSuccess, so banner page i shows imagePaths.get(i) and a click on it
     * reads its link from datas.get(i).
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    ArrayList<Data> datas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_tools,container,false);
        // Must run here, because onResume and onPause call methods on banner and would throw if it
        // were still null.
        initView(view);

        return view;
    }

    private void initView(View view) {
        setting = view.findViewById(R.id.setting);
        banner = view.findViewById(R.id.banner);
        mGridView = view.findViewById(R.id.grid);

        final PhotoGridAdapter adapter = new PhotoGridAdapter(getContext(),titleLists);
        mGridView.setAdapter(adapter);
        // checkItem gets a value from the types array. PASSWORD_DATA returns early; every other
        // value goes through the permission request first.
        adapter.setmOnItemClickListener(new PhotoGridAdapter.OnItemClickListener() {
            @Override
            public void checkItem(final int type) {
                // The password manager needs no permission and no picture.
                if (type == PASSWORD_DATA) {
                    startActivity(new Intent(getContext(), PassWordManagerActivity.class));
                    return;
                }
                // onGranted opens the picker with the same type. onDenied is empty, so a refused
                // request leaves the screen unchanged with no message.
                PermissionUtils permission = PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                permission.theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        // Applies the app's style to the activity that PermissionUtils creates to
                        // show the system permission dialog.
                        activity.setTheme(R.style.WeiShang);
                    }
                })
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                openPhoto(type);
                            }
                            @Override
                            public void onDenied() {

                            }
                        }).request();
            }
        });

        // Opens PictureMainActivity directly, without the permission request the grid tiles go
        // through.
        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PictureMainActivity.start(getActivity());
            }
        });

        view.findViewById(R.id.password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PassWordManagerActivity.class));
            }
        });


        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),SettingActivity.class));
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tagged with this fragment so cancelTag in onDestroy can stop it. JsonCallback turns the
        // body into LzyResponse<Data> before onSuccess runs.
        OkGo.<LzyResponse<Data>>get(Contants.BASE_URL + "/common/vest/wdd_android")
                .tag(this)
                .execute(new JsonCallback<LzyResponse<Data>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Data>> response) {
                        LzyResponse<Data> body = response.body();
                        // A response without data leaves the banner as it was.
                        if(body!=null && body.data!=null){
                            final Data data = body.data;
                            // Both lists are cleared before adding, so a later response replaces
                            // the single page instead of appending a second one.
                            imagePaths.clear();
                            datas.clear();
                            datas.add(data);
                            imagePaths.add(body.data.getImg_url());
                            // Each page is inflated from item_banner and bound by a
                            // BannerViewHolder. The pages come from imagePaths, so there is
                            // exactly one page per response.
                            banner.setPages(new CBViewHolderCreator() {
                                @Override
                                public Holder createHolder(View itemView) {
                                    return new BannerViewHolder(itemView);
                                }

                                @Override
                                public int getLayoutId() {
                                    return R.layout.item_banner;
                                }
                            }, imagePaths).setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                   if(datas.size() > 0){
                                       String url = datas.get(position).getUrl();
                                       if (!TextUtils.isEmpty(url) && url.contains("http")) {
                                           WebPageActivity.Companion.start(getContext(), url, "", "", false, true);
                                       } else if (!TextUtils.isEmpty(url) && url.startsWith("www.")) {
                                           WebPageActivity.Companion.start(getContext(), "https://" + url, "", "", false, true);
                                       }
                                   }
                                }
                            });
                        }

                    }

                    // Only the base handling runs, so after a failed request the banner keeps
                    // whatever pages it had, or none.
                    @Override
                    public void onError(Response<LzyResponse<Data>> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopTurning in onPause, so the banner auto-scrolls only while the fragment
        // is resumed.
        banner.startTurning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0) {
                ToastUtils.showShort("未打开相关权限");
            }
        }
    }


    /** 打开系统相册/相机. */
    private void openPhoto(final int type) {
        // Offers the gallery with a camera entry and allows one picture. The result list goes to
        // onResult, and cancelling goes to onCancel.
        Album.image(this) // 选择图片。
                .singleChoice()
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        Intent intent;
                        // With single choice the list usually holds one file. Each file with a
                        // non-empty path opens the screen for type, and each empty one shows the
                        // two messages below.
                        for (AlbumFile mAlbumFile : result) {
                            photoPath = mAlbumFile.getPath();
                           if(!TextUtils.isEmpty(photoPath)){
                               if (type > 0) {
                                   switch (type) {
                                       case PHOTO_ADD_WATERMARK_DATA:
                                           // 贴图
                                           intent = new Intent(getActivity(), ChartletActivity.class);
                                           intent.putExtra("camera_path", photoPath);
                                           startActivity(intent);
                                           break;
                                       case PHOTO_ADD_TEXT_DATA:
                                           // 照片添加文字
                                           intent = new Intent(getActivity(), AddTextActivity.class);
                                           intent.putExtra("camera_path", photoPath);
                                           startActivity(intent);
                                           break;
                                       // Cropping is started through HeaderUcropUtil with the path
                                       // as an argument, not through an Intent carrying
                                       // "camera_path" like the other tools.
                                       case PHOTO_CROP_WITH_DATA:
                                           // 照片裁剪
                                           HeaderUcropUtil.INSTANCE.startUCrop(getActivity(), photoPath,69);
                                           break;
                                       case PHOTO_DRAW_WITH_DATA:
                                           // 画笔
                                           intent = new Intent(getActivity(), PaintActivity.class);
                                           intent.putExtra("camera_path", photoPath);
                                           startActivity(intent);
                                           break;
                                       case WIRE_FRAME_WITH_DATA:
                                           // 线框
                                           intent = new Intent(getActivity(), WireFrameActivity.class);
                                           intent.putExtra("camera_path", photoPath);
                                           startActivity(intent);
                                           break;
                                       case PHOTO_MOSAIC_WITH_DATA:
                                           // 马赛克
                                           intent = new Intent(getActivity(), MosaicActivity.class);
                                           intent.putExtra("camera_path", photoPath);
                                           startActivity(intent);
                                           break;

                                       case ARROW_WITH_DATA:
                                           // 箭头
                                           intent = new Intent(getActivity(), ArrowActivity.class);
                                           intent.putExtra("camera_path", photoPath);
                                           startActivity(intent);
                                           break;
                                       // Not reached from the grid, which opens the password
                                       // manager before asking for permissions or a picture.
                                       case PASSWORD_DATA:
                                           startActivity(new Intent(getContext(),PassWordManagerActivity.class));
                                           break;

                                       // A type not listed here opens nothing, though photoPath
                                       // has already been updated.
                                       default:
                                           break;
                                   }
                               }





                           }else{
                               Toast.makeText(getActivity(), "抱歉，所选图片为空", Toast.LENGTH_SHORT).show();
                               ToastUtils.showShort("所选图片为空");
                           }

                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {

                    }
                })
                .start();

    }

    /**
     * Binds one banner page: initView finds the ImageView, and updateUI fills it with one entry
     * from imagePaths.
     */
    private class BannerViewHolder extends Holder<String> {

        private ImageView imageView;
        public BannerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            imageView = itemView.findViewById(R.id.iv_banner_item);
        }

        @Override
        public void updateUI(String data) {
            // The string is the image URL taken from Data.getImg_url in onSuccess. Glide loads it
            // with the ImageView's own context.
            Glide.with(imageView.getContext()).load(data).into(imageView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the banner request tagged in onActivityCreated if it is still pending.
        OkGo.getInstance().cancelTag(this);
    }
}
