/*
 * Lists video downloads kept by DownloadVideoProgessHelper and lets the user play, pause or
 * resume, save, or delete them. onCreate registers with EventBus, sets up the swipe list, and
 * loads the helper's beans into the adapter. An adapter observer shows or hides the empty view
 * after full refreshes and after removals. Progress events reach onProgessChanged on the main
 * thread and update the matching bean in place. Swipe actions either save the file to shared
 * storage or delete the bean from both the adapter and the helper.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lib.funsdk.support.FunPath;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.device.DeviceRecordPlayActivity;
import com.tellevan.securitylight.adapter.DownloadVideoAdapter;
import com.tellevan.securitylight.util.CopyDirectory;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.DisplayUtil;
import com.tellevan.securitylight.util.DownloadVideoProgessHelper;
import com.tellevan.securitylight.view.SpaceItemDecoration;
import com.tellevan.uitls.L;
import com.tellevan.uitls.MediaStoreUtils;
import com.tellevan.uitls.Toast;
import com.tellevan.vo.ProgessBean;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadVideoActivity extends BaseActivity {

    @BindView(R.id.rv)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    /**
     * Created in onCreate; it is the only source of the rows and the positions used below.
     */
    private DownloadVideoAdapter adapter;

    /**
     * Shown only while the adapter has no items, through dataChanged.
     */
    @BindView(R.id.emptyView)
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without that call EventBus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_download_video);
        toolbar.disableRightView();
        toolbar.disableLeftTextView();
        toolbar.setTitle("Downloaded Videos");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(this, 1f)));
        setupSwipeMenu();
        adapter = new DownloadVideoAdapter(this);
        // Only onChanged and onItemRangeRemoved call dataChanged, so the empty view is rechecked
        // after full refreshes and removals but not after insertions or single-item changes.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                L.d("onChanged:" + adapter.getItemCount());
                dataChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                L.d("onChanged:" + adapter.getItemCount());
                dataChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProgessBean progessBean = adapter.getItem(position);
                // Only finished downloads open: progress must equal totalSize. Clicks on
                // unfinished rows do nothing.
                if (progessBean.progress == progessBean.totalSize) {
                    File file = new File(progessBean.path);
                    if (file.exists()) {
                        Intent intent = new Intent(DownloadVideoActivity.this, DeviceRecordPlayActivity.class);
                        intent.putExtra("file", file.getAbsolutePath());
                        intent.putExtra("progessBean", progessBean);
                        startActivity(intent);
                    } else {
                        Toast.showShort(getApplicationContext(), "File does not exist");
                    }
                }
            }
        });
        adapter.setOnItemPauseListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProgessBean progessBean = adapter.getItem(position);
                // Toggles the row: a downloading bean is paused and its view deselected; a
                // completed bean is left alone; any other status is resumed and its view selected.
                // The view's selected state therefore tracks whether the download runs.
                if (progessBean.status == DownloadVideoProgessHelper.DOWNLOADING) {
                    DownloadVideoProgessHelper.getProgessHelper().pause(progessBean);
                    view.setSelected(false);
                } else if (progessBean.status == DownloadVideoProgessHelper.COMPLETE) {
                } else {
                    DownloadVideoProgessHelper.getProgessHelper().resume(progessBean);
                    view.setSelected(true);

                }
            }
        });

        DownloadVideoProgessHelper progessHelper = DownloadVideoProgessHelper.getProgessHelper();
        adapter.setProgessBeans(progessHelper.getProgessBeans());
        // Called directly so that the empty view matches the first list, without relying on the
        // observer.
        dataChanged();
    }

    private void dataChanged() {
        // Example: with zero items the placeholder shows; after one item is added and a full
        // refresh runs, it hides again.
        if (adapter.getItemCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void setupSwipeMenu() {
        // Builds two right-side items, save first and delete second; this order matters because
        // the click listener dispatches on menu position 0 and 1.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
                // 2. 指定具体的高，比如80;
                // 3. WRAP_CONTENT，自身高度，不推荐;
                int width = getResources().getDimensionPixelSize(R.dimen.width);

                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                {
                    // The height is MATCH_PARENT so the item is as tall as its row; the width
                    // comes from a dimension resource shared by both items.
                    SwipeMenuItem saveItem = new SwipeMenuItem(DownloadVideoActivity.this)
                            .setBackground(R.drawable.selector_green)
                            .setImage(R.drawable.icon_download_save)
                            .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                    rightMenu.addMenuItem(saveItem);

                    SwipeMenuItem deleteItem = new SwipeMenuItem(DownloadVideoActivity.this)
                            .setBackground(R.drawable.selector_red)
                            .setImage(R.drawable.icon_time_delete)
                            .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
                }
            }
        };

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The menu is closed before acting, so that a deleted row does not leave an open
                // menu behind.
                menuBridge.closeMenu();

                // adapterPosition is the row in the adapter; getPosition is the index of the
                // tapped item inside the swipe menu.
                int adapterPosition = menuBridge.getAdapterPosition();
                int position = menuBridge.getPosition();
                if (position == 0) {
                    saveFile(adapterPosition);
                } else if (position == 1) {
                    // The bean is removed from the adapter first, which returns it; it is then
                    // removed from the helper, so it is not loaded again the next time the list is
                    // built from the helper.
                    ProgessBean progessBean = adapter.delete(adapterPosition);
                    DownloadVideoProgessHelper.getProgessHelper().delete(progessBean);
                }
            }
        };
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
    }


    private void saveFile(int position) {
        ProgessBean progessBean = adapter.getItem(position);
        final File dataFile = new File(progessBean.path);
        // Below Android 11 (API 30) the file is copied directly into FunPath.photoPathSys and
        // announced to the media scanner. From Android 11 on, MediaStoreUtils does the save
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            File destDir = new File(FunPath.photoPathSys);
            if (!destDir.exists()) destDir.mkdirs();

            final File destFile = new File(FunPath.photoPathSys, dataFile.getName());
            // A file with the same name in the target folder counts as already saved. For example,
            // saving the same video twice copies it only once and reports success both times.
            if (destFile.exists()) {
                showToast("Save successfully");
                return;
            }
            try {
                CopyDirectory.copyFile(dataFile, destFile, new CopyDirectory.CopyProgress() {
                    @Override
                    public void progress(int progress) {
                        // The callback can report intermediate values; only 100 triggers the media
                        // scan and the success toast.
                        if (progress == 100) {
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(destFile)));
                            showToast("Save successfully");
                        }
                    }
                });
            } catch (IOException e) {
                L.e("myThrowable", e.getMessage());
                destFile.delete(); // a partial copy would count as saved next time
                showToast(getString(R.string.devices_socket_save_failure));
            }
        } else {
            // subscribeOn(io) runs the save off the main thread, and observeOn(mainThread)
            // delivers onSuccess and onError where toasts can be shown.
            MediaStoreUtils.saveVideoPhotos(dataFile, dataFile.getName()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Object o) {
                    showToast("Save successfully");
                }

                @Override
                public void onError(Throwable e) {
                    // If the error has no message, concatenating it gives the text "null".
                    showToast("" + e.getMessage());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgessChanged(ProgessBean progessBean) {
        L.d("sn:%s,%s,status:%d", progessBean.sn, progessBean.beginTimeEndTimeStr, progessBean.status);
        // Pause events change nothing in the list, so a paused row keeps the progress it last
        // showed.
        if (progessBean.status == DownloadVideoProgessHelper.PAUSE) {
            return;
        }
        // A row matches when it is not paused and both its time-range string and its serial number
        // equal the event's. Only the first match is updated and redrawn; an event that matches no
        // row is dropped and no row is added.
        List<ProgessBean> progessBeans = adapter.getProgessBeans();
        for (int i = 0; i < progessBeans.size(); i++) {
            ProgessBean bean = progessBeans.get(i);
            if (bean.status == DownloadVideoProgessHelper.PAUSE) {
                continue;
            }
            if (!bean.beginTimeEndTimeStr.equals(progessBean.beginTimeEndTimeStr)) {
                continue;
            }
            if (!bean.sn.equals(progessBean.sn)) {
                continue;
            }
            bean.progress = progessBean.progress;
            bean.totalSize = progessBean.totalSize;
            bean.status = progessBean.status;
            adapter.notifyItemChanged(i);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further progress events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
