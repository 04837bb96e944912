/*
 * Shows one stored whiteboard sharing record page by page, with back, previous page, next page and
 * delete buttons. onActivityCreated builds the repository first and then calls initView, which
 * binds the views, reads "recordId" from the arguments and calls loadRecord to fetch the record,
 * its page list and its first page. Page changes go through switchToTargetPage, which loads the
 * page's handwriting and calls renderPage. renderPage lays out the page's stored screenshot images
 * and writes the new page index back into the shared record. onCreateView must have set rootView
 * before onActivityCreated runs, or nothing is bound.
 */
package com.huawei.hiclass.classroom.wbds.mgmt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintListener;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardContent;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardShotFragment;
import com.huawei.hiclass.classroom.wbds.domain.WhiteBoardSharingRecord;
import com.huawei.hiclass.classroom.wbds.helper.WhiteboardRecordDeleteUtil;
import com.huawei.hiclass.classroom.wbds.storage.RecordDao;
import com.huawei.hiclass.classroom.wbds.storage.RemoteSharingDbOperatorImpl;
import com.huawei.hiclass.classroom.wbds.storage.WbsPageDao;
import com.huawei.hiclass.classroom.wbds.storage.WhiteBoardSharingRecordDaoImpl;
import com.huawei.hiclass.classroom.wbds.view.AgileImageView;
import com.huawei.hiclass.classroom.wbds.view.RsHwHandWritingView;
import com.huawei.hiclass.common.ui.fragment.BaseLazyFragment;
import com.huawei.hiclass.common.utils.Logger;

import java.util.List;

/**
 * class of wbs record detail ui
 *
 */
public class WbsrDetailFragment extends BaseLazyFragment implements View.OnClickListener {

    private static final String TAG = "WbsrDetailFragment";

    /**
     * Holds the loaded page list and the zero-based current page index that the page buttons read
     * and renderPage updates; null until loadRecord finds the record.
     */
    private WhiteBoardSharingRecord record = null;

    private View rootView = null;

    private Context context = null;

    /**
     * Null until initRepository runs; every lookup by recordId goes through it.
     */
    private WbsPageDao recordRepository = null;

    /**
     * Read from the fragment arguments in initView; every page and item lookup is keyed by it.
     */
    private int recordId;

    private ImageView backIcon = null;

    private ImageView prePageIcon = null;

    private TextView pageInfoText = null;

    private TextView recordNameText = null;

    private ImageView nextPageIcon = null;

    private ImageView deleteIcon = null;

    private ViewGroup pageContainer = null;

    private RsHwHandWritingView handWritingView = null;

    private void tryDeleteRecord(WhiteBoardSharingRecord wbsr) {
        // Both the record and the repository must exist, although the delete itself goes through
        // WhiteboardRecordDeleteUtil with the fragment's context rather than through the
        // repository.
        if ((wbsr == null) || (recordRepository == null)) {
            Logger.warn(TAG, "delete error");
            return;
        }
        deleteRecord(wbsr);
    }

    private void deleteRecord(WhiteBoardSharingRecord wbsr) {
        Logger.info(TAG, "deleteWbsRecord::");
        WhiteboardRecordDeleteUtil.deletePersistData(getContext(), wbsr);
    }

    private void goBack() {
        Logger.debug(TAG, "doBack");
        // popBackStack is asynchronous, so the fragment is removed when the manager next runs its
        // pending transactions.
        getFragmentManager().popBackStack();
    }

    private void deleteCurrentRecord() {
        Logger.debug(TAG, "doDelWbsr");
        tryDeleteRecord(record);
        // The screen is left even when tryDeleteRecord refused to delete because the record or
        // repository was missing.
        goBack();
    }

    private void goToNextPage() {
        if ((record == null) || (record.getPagedContents() == null)) {
            Logger.debug(TAG, "goToNextPage no pages");
            return;
        }
        // The page count comes from the list stored on the record by loadRecord and is passed on
        // as the total for the "n/total" label.
        final int totalPageCount = record.getPagedContents().size();
        if (record.getCurrentPageId() >= totalPageCount) {
            Logger.debug(TAG, "goToNextPage page id already max");
            return;
        }
        switchToTargetPage(record.getCurrentPageId() + 1, totalPageCount);
    }

    private void goToPreviousPage() {
        if ((record == null) || (record.getPagedContents() == null)) {
            Logger.debug(TAG, "goToPreviousPage no pages");
            return;
        }
        // Page indices are zero-based, so index 0 has no previous page.
        if (record.getCurrentPageId() <= 0) {
            Logger.debug(TAG, "goToPreviousPage no previous page ");
            return;
        }
        switchToTargetPage(record.getCurrentPageId() - 1, record.getPagedContents().size());
    }

    private void initRepository() {
        // The database operator must be initialised with the context before the DAO wraps it, so
        // this needs context to be set first.
        RecordDao wbsRecordDataProvider = new RemoteSharingDbOperatorImpl();
        wbsRecordDataProvider.init(context);
        recordRepository = new WhiteBoardSharingRecordDaoImpl(wbsRecordDataProvider);
    }

    private void initView() {
        // rootView stays null when onCreateView got no inflater; in that case nothing is bound and
        // no record is loaded.
        if (rootView == null) {
            Logger.error(TAG, "mView is null");
            return;
        }
        backIcon = (ImageView) rootView.findViewById(R.id.el_iv_detail_back);
        backIcon.setOnClickListener(this);
        prePageIcon = (ImageView) rootView.findViewById(R.id.el_iv_detail_page_pre);
        prePageIcon.setOnClickListener(this);
        pageInfoText = (TextView) rootView.findViewById(R.id.el_tv_detail_page_info);
        nextPageIcon = (ImageView) rootView.findViewById(R.id.el_iv_detail_page_next);
        nextPageIcon.setOnClickListener(this);
        deleteIcon = (ImageView) rootView.findViewById(R.id.el_iv_detail_del);
        deleteIcon.setOnClickListener(this);
        handWritingView = (RsHwHandWritingView) rootView.findViewById(R.id.el_detail_hw_handwriting);
        handWritingView.setIsAllowWriting(false);
        pageContainer = (ViewGroup) rootView.findViewById(R.id.el_detail_ssf);
        recordNameText = (TextView) rootView.findViewById(R.id.el_wbsr_detail_name);
        // getArguments() must be non-null here; Bundle.getInt returns 0 when the "recordId" key is
        // absent.
        recordId = getArguments().getInt("recordId");
        Logger.debug(TAG, "initView recordId = " + recordId);
        // Loading needs handWritingView, pageContainer and recordNameText bound, so it must stay
        // after the lookups above.
        loadRecord();
    }

    private void loadRecord() {
        if (recordRepository == null) {
            Logger.warn(TAG, "loadWbsRecord wbsRecordDAO is null");
            return;
        }
        // If any lookup below returns nothing, the method stops early and the page label and name
        // stay unset.
        record = recordRepository.findRecord(recordId);
        if (record == null) {
            Logger.warn(TAG, "loadWbsRecord wbsRecord is null with rid = " + recordId);
            return;
        }

        List<WhiteBoardContent> wbcList = recordRepository.findPages(recordId);
        if ((wbcList == null) || (wbcList.isEmpty())) {
            Logger.debug(TAG, "loadWbsRecord wbcList is null with rid = {0}", recordId);
            return;
        }
        record.setPagedContents(wbcList);
        // The viewer always opens on the first page, index 0.
        record.setCurrentPageId(0);
        WhiteBoardContent firstPage = recordRepository.findPage(recordId, record.getCurrentPageId());
        if (firstPage == null) {
            Logger.debug(TAG, "loadWbsRecord firstPage is null with rid = {0}", recordId);
            return;
        }
        // Captured as a final local so the listener below can load the first page's handwriting
        // when the engine reports it is ready.
        final String title = firstPage.getTitle();
        handWritingView.setStylusPaintListener(new IHwStylusPaintListener() {
            @Override
            public void onSendEvent(byte[] bytes) {
            }

            @Override
            public void onStepChanged(int i) {
            }

            // Only the first page waits for engine initialisation; later pages are loaded directly
            // in switchToTargetPage.
            @Override
            public void onEngineInit() {
                if (!TextUtils.isEmpty(title)) {
                    // A non-empty title is passed to load; an empty or null one loads the canvas
                    // without it.
                    handWritingView.load(title);
                } else {
                    handWritingView.load();
                }
            }

            @Override
            public void onLoaded() {
            }
        });
        final int pageCount = wbcList.size();
        renderPage(firstPage, record.getCurrentPageId(), pageCount);
        // getRecordTitle returns null only when the course is null and the subject is empty, and
        // then the name text is left as is.
        String recordTitle = getRecordTitle(record);
        if (recordTitle != null) {
            recordNameText.setText(recordTitle);
        }
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // context must be set before initRepository, which passes it to the database operator, and
        // the repository must exist before initView loads the record.
        context = getContext();
        initRepository();
        initView();
    }

    @Override
    public void onClick(View view) {
        // Routes the four buttons bound in initView by view id.
        if (view == null) {
            Logger.warn(TAG, "onClick --> view is null");
            return;
        }
        if (view.getId() == R.id.el_iv_detail_back) {
            goBack();
        } else if (view.getId() == R.id.el_iv_detail_page_pre) {
            goToPreviousPage();
        } else if (view.getId() == R.id.el_iv_detail_page_next) {
            goToNextPage();
        } else if (view.getId() == R.id.el_iv_detail_del) {
            deleteCurrentRecord();
        } else {
            Logger.debug(TAG, "Unknown wbsr detail view id");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.wbdshare_el_fragment_wbsr_detail, container, false);
        return rootView;
    }

    private AgileImageView createPageImageView(Bitmap pageBitmap) {
        // A file that failed to decode gives no view, so renderPage skips it.
        if (pageBitmap == null) {
            return null;
        }
        final AgileImageView aiv = new AgileImageView(context);
        // WRAP_CONTENT lets the view take the bitmap's size; its position is set later by an
        // explicit layout call.
        aiv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        aiv.setImageBitmap(pageBitmap);
        aiv.setIgnoreTouchMove(true);
        return aiv;
    }

    /**
     * When the target page has no title, an empty handwriting canvas is loaded.
     */
    private void switchToTargetPage(int toPageId, int totalPage) {
        // A null page leaves the handwriting, the screenshots and the current page index
        // unchanged.
        WhiteBoardContent nextPage = recordRepository.findPage(recordId, toPageId);
        if (nextPage == null) {
            Logger.debug(TAG, "switchToTargetPage page null with id = {0}", toPageId);
            return;
        }
        final String title = nextPage.getTitle();
        if (!TextUtils.isEmpty(title)) {
            handWritingView.load(title);
        } else {
            handWritingView.load();
        }
        // Handwriting is loaded before the screenshot images are redrawn.
        renderPage(nextPage, toPageId, totalPage);
    }

    /**
     * Old shot views are removed first so pages do not stack. Each fragment's path is used as an
     * image file path. Files that do not decode give a null bitmap and are skipped.
     */
    private void renderPage(WhiteBoardContent page, int pageId, int totalPageCount) {
        pageContainer.removeAllViews();
        List<WhiteBoardShotFragment> wbsfList = recordRepository.findItems(recordId, pageId);
        if ((wbsfList != null) && !wbsfList.isEmpty()) {
            // The fetched fragments are also stored on the page object; an empty or null list
            // still clears the container and updates the label.
            page.setShotFragments(wbsfList);
            for (WhiteBoardShotFragment wbsf : wbsfList) {
                final Bitmap ssfBmp = BitmapFactory.decodeFile(wbsf.getPath());
                AgileImageView aiv = createPageImageView(ssfBmp);
                if (aiv != null) {
                    pageContainer.addView(aiv);
                    // Positioned after addView using the fragment's stored display rectangle, in
                    // the container's coordinates.
                    aiv.layout(wbsf.getDisplayRect().left,
                            wbsf.getDisplayRect().top,
                            wbsf.getDisplayRect().right,
                            wbsf.getDisplayRect().bottom);
                    aiv.setSkipLayout(true);
                }
            }
        }
        // Written back even when the page has no images, so later previous or next clicks step
        // from this index.
        record.setCurrentPageId(pageId);
        // The label is one-based, for example pageId 0 of 3 pages shows "1/3".
        pageInfoText.setText((pageId + 1) + "/" + totalPageCount);
    }

    private String getRecordTitle(WhiteBoardSharingRecord wbsr) {
        // Joins course and subject with a hyphen, for example "Math" and "Algebra" give
        // "Math-Algebra", an empty course gives just "Algebra", and an empty subject leaves the
        // course unchanged.
        String courseStr = wbsr.getCourse();
        if (!TextUtils.isEmpty(wbsr.getSubject())) {
            if (TextUtils.isEmpty(courseStr)) {
                courseStr = wbsr.getSubject();
            } else {
                courseStr += "-";
                courseStr += wbsr.getSubject();
            }
        }
        return courseStr;
    }
}
