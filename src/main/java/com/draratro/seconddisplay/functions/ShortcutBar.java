package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.ui.drag.DragController;
import com.draratro.seconddisplay.ui.drag.DragLayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shortcut bar class
 */
class ShortcutBar extends DragLayer implements FunctionDatabaseManager.FunctionDatabaseListener {

    /**
     * Both fields are set once in initialize. They must be set before the database callback calls
     * onLoadOrderedFunctions.
     */
    private FunctionList mFunctionList;
    private String mUuid;

    /**
     * Handle drag&drop
     */
    private final DragController mDragController;

    /**
     * tab bar
     */
    private final LinearLayout mTabBar;

    /**
     * key: FunctionItem of FunctionBar
     */
    private final HashMap<FunctionItem, ShortcutTabView> mTabViewMap = new HashMap<FunctionItem, ShortcutTabView>();

    private final FunctionDatabaseManager mDatabaseManager;

    /**
     * Max shortcut icon num
     */
    private static final int MAX_SHORTCUT_ITEM_NUM = 7;

    /**
     * Only true when db update is enabled
     */
    private boolean mIsAllowedUpdateDb;

    /**
     * Flag of EditMode. the flag is managed in FunctionBar.
     */
    private boolean mIsEditMode;

    public ShortcutBar(Context context) {
        this(context, null);
    }

    public ShortcutBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragController = new DragController(context);
        setDragController(mDragController);

        mTabBar = new LinearLayout(context);
        Resources res = context.getResources();
        mTabBar.setPadding(res.getDimensionPixelSize(R.dimen.shortcut_icon_margin), 0, 0, 0);
        addView(mTabBar);

        // function database
        mDatabaseManager = ((MediaRemote)context.getApplicationContext()).getFunctionDatabaseManager();
    }

    /**
     * Initialize tab. This method is called once at start.<br>
     * Tabs were set after onLoadOrderedFunctions is called.
     * @param uuid
     * @param functionList
     */
    void initialize(String uuid, FunctionList functionList, boolean dbUpdateEnabled) {
        mUuid = uuid;
        mFunctionList = functionList;

        // prepare shortcut item view map
        for (FunctionItem functionItem : functionList) {
            ShortcutTabView tabView = createTabView(functionItem);
            mTabViewMap.put(functionItem, tabView);
        }

        // This is set before the order request, because the callback reads it to decide whether to
        // write to the database.
        mIsAllowedUpdateDb = dbUpdateEnabled;

        // get ordered functions
        mDatabaseManager.getOrderedFunctions(mUuid, this);

        // View is added in callback at onLoadOrderedFunctions
    }

    /**
     * update shortcut bar item: load and resume function order from db
     */
    void update() {
        // get ordered functions
        mDatabaseManager.getOrderedFunctions(mUuid, this);
    }

    /**
     * Rebuilds the bar from the stored order. Ids beyond the first tabNum that match an item, or
     * ids not found in the function list, are dropped, and when the database may be updated their
     * order is written as -1. Example: 9 available functions and 8 stored ids give tabNum 7, so
     * the 8th id is written as -1.
     */
    @Override
    public void onLoadOrderedFunctions(ArrayList<String> orderedFunctionIds) {
        // set shortcut item based on arg strings
        int tabNum = Math.min(mFunctionList.size(), MAX_SHORTCUT_ITEM_NUM);
        FunctionList orderedItemList = new FunctionList();
        for (String functionId : orderedFunctionIds) {
            FunctionItem functionItem = mFunctionList.findItemById(functionId);
            if (functionItem != null && orderedItemList.size() < tabNum) {
                // add function item which is in available function list and
                // doesn't exceed too many items
                orderedItemList.add(functionItem);
            }
            else {
                if (mIsAllowedUpdateDb) {
                    // don't allow to set over tabNum, delete from database
                    mDatabaseManager.addFunctionOrder(mUuid, functionId, -1);

                }
            }
        }

        // The bar is emptied before refilling, so calling update() again does not duplicate tabs.
        mTabBar.removeAllViews();

        // This is never negative, because orderedItemList only grows while its size is below
        // tabNum.
        int emptyTabNum = tabNum - orderedItemList.size();
        if (emptyTabNum == 0) {
            for (FunctionItem functionItem : orderedItemList) {
                addTab(functionItem);
            }
        }
        else if (emptyTabNum > 0) {
            // in the case shortcut num is not enough,
            // fill the empty tabs with items not yet in the shortcut bar
            for (int i = 0; i < emptyTabNum; i++) {
                // Each pass takes the first function list item not yet shown. If every item is
                // already shown, the pass adds nothing.
                for (FunctionItem functionItem : mFunctionList) {
                    if (!orderedItemList.contains(functionItem)) {
                        orderedItemList.add(functionItem);
                        break;
                    }
                }
            }

            // if first or reset time, add default functions
            if (orderedFunctionIds.isEmpty()) {
                // On a first run or after a reset (no stored ids), the last filled slot is swapped
                // for the settings function so that settings always has a shortcut.
                FunctionItem settings = mFunctionList.findItemById("service:sony.com:mediaremote:settings");
                if (settings != null && !orderedItemList.contains(settings)) {
                    orderedItemList.remove(orderedItemList.size() - 1);
                    orderedItemList.add(settings);
                }
            }

            // Every slot is written back with its position only in this fill branch. When the
            // stored order already fills all tabs, the database is left as it was.
            int updateItemNum = orderedItemList.size();
            for (int i = 0; i < updateItemNum; i++) {
                FunctionItem functionItem = orderedItemList.get(i);
                addTab(functionItem);
                if (mIsAllowedUpdateDb) {
                    // update ordered function
                    mDatabaseManager.addFunctionOrder(mUuid, functionItem.getId(), i);
                }

            }
        }
    }

    /**
     * Replace tabs. Function list are updated and function order are updated
     * because added or removed item in list are resumed when shortcut tab is
     * shown.
     * @param originalTabItem function item in shortcut bar
     * @param targetTabItem function item which is originally in function bar
     */
    void replaceTab(FunctionItem originalTabItem, FunctionItem targetTabItem) {
        // if the items are same, do nothing
        if (targetTabItem == originalTabItem) {
            return;
        }

        // exchange tab order
        ShortcutTabView originalTabView = mTabViewMap.get(originalTabItem);
        ShortcutTabView targetTabView = mTabViewMap.get(targetTabItem);

        // These indexes are read before any view moves, so the later inserts use the positions
        // from before the swap.
        int originalIndex = mTabBar.indexOfChild(originalTabView);
        int targetIndex = mTabBar.indexOfChild(targetTabView);
        // A targetIndex of -1 means the target item has no tab in the bar, so the original tab is
        // replaced instead of swapped.
        if (targetIndex >= 0) {
            // exchange ordered tab in shortcut bar
            mTabBar.removeView(originalTabView);
            mTabBar.addView(originalTabView, targetIndex);

            mTabBar.removeView(targetTabView);
            mTabBar.addView(targetTabView, originalIndex);
        }
        else {
            // remove originalTab and add targetTabItem
            removeTab(originalTabItem);

            addTab(targetTabItem, originalIndex);
        }

        if (mIsAllowedUpdateDb) {
            // update db
            mDatabaseManager.addFunctionOrder(mUuid, originalTabItem.getId(), targetIndex);
            mDatabaseManager.addFunctionOrder(mUuid, targetTabItem.getId(), originalIndex);
        }
    }

    /**
     * Add tab item
     * @param functionItem
     */
    private void addTab(FunctionItem functionItem) {
        addTab(functionItem, -1);
    }

    /**
     * Add tab item.<br>
     * If no tab view exists for the function item, an empty tab view is used.<br>
     * @param functionItem
     * @param index
     */
    private void addTab(FunctionItem functionItem, int index) {
        // Items that were not in the function list passed to initialize have no prepared view, so
        // they get a disabled placeholder.
        ShortcutTabView tabView = mTabViewMap.get(functionItem);
        // no tab view for this item, create empty tab view
        if (tabView == null) {
            tabView = createTabView(null);
        }

        if (index >= 0) {
            mTabBar.addView(tabView, index);
        }
        else {
            mTabBar.addView(tabView);
        }
        // Each added tab becomes a drop target. removeTab undoes this along with the view removal.
        mDragController.addDropTarget(tabView);
    }

    /**
     * Remove tab.
     * @param functionItem
     */
    private void removeTab(FunctionItem functionItem) {
        ShortcutTabView tabView = mTabViewMap.get(functionItem);

        mTabBar.removeView(tabView);
        mDragController.removeDropTarget(tabView);
    }

    /**
     * Create shortcut tab view.
     * @param functionItem null creates a disabled empty tab view
     */
    private ShortcutTabView createTabView(FunctionItem functionItem) {
        // The view is inflated with mTabBar only as the parent for layout params. It is not
        // attached here, so addTab controls where it goes.
        ShortcutTabView tabView = (ShortcutTabView)LayoutInflater.from(getContext()).inflate(R.layout.shortcut_tab,
                mTabBar, false);
        if (functionItem != null) {
            // set icon
            ((ImageView)tabView.findViewById(R.id.shortcut_tab_icon)).setImageDrawable(functionItem.getIcon());
            tabView.setFunctionItem(functionItem);
            tabView.setShortcutBar(this);
            tabView.setDragController(mDragController);
        }
        else {
            tabView.setEnabled(false);
        }
        return tabView;
    }

    /**
     * Set the flag of if the shortcut bar is in EditMode or not.
     * @param isEditMode
     */
    void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
    }

    /**
     * Get the flag of EditMode
     * @return boolean If the shortcut bar is in EditMode
     */
    boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * @return the DragController of this ShortcutBar
     */
    DragController getDragController() {
        return mDragController;
    }

}
