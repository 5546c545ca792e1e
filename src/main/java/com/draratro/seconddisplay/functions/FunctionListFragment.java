/*
 * Shows the current device's functions in a ListView under a header with the device name. The
 * header is recolored for demo devices. A tap on a row calls that item's listener with the
 * launcher execute type. The edit-function menu entry is passed to the hosting LauncherActivity,
 * and other menu items go to the base class. The slide directions mirror the base fragment: this
 * list enters from the right when opening and leaves to the left when closing.
 */
package com.draratro.seconddisplay.functions;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ExecuteType;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.tabletview.R;

/**
 * This class is for the function list.
 */
public class FunctionListFragment extends FunctionFragment
        implements AdapterView.OnItemClickListener {

    /** holder of function item. */
    private FunctionList mFunctionList;

    /** Keep the current device. */
    private DeviceRecord mCurrentDeviceRecord;

    /** View of TV name. */
    private TextView mDeviceNameView;

    /**
     * Default constructor.
     */
    public FunctionListFragment() {
    }

    /**
     * Constructor.
     *
     * @param func function list
     */
    public FunctionListFragment(final FunctionList func) {
        // The list is held by reference, not copied. The default constructor leaves it null, and
        // then no adapter is set.
        mFunctionList = func;
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device record is read once here, and every later onResume reuses this same record.
        mCurrentDeviceRecord = ((MediaRemote) getActivity().getApplication()).getUnrClient().getCurrentDeviceRecord();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    protected void onInitialCreateView(final View contentView, final Bundle savedInstanceState) {
        // The base class inflates the view only once, so the listener and adapter are set once per
        // content view.
        super.onInitialCreateView(contentView, savedInstanceState);
        final ListView lv = (ListView) contentView.findViewById(android.R.id.list);
        lv.setOnItemClickListener(this);
        if (mFunctionList != null) {
            // The adapter is built over this same list, so list positions match the positions
            // onItemClick receives.
            FunctionAdapter adapter = new FunctionAdapter(getActivity(), mFunctionList, R.layout.function_list_item, null);
            lv.setAdapter(adapter);
        }
        // This lookup happens before onResume, which sets the name text on this view.
        mDeviceNameView = (TextView) contentView.findViewById(R.id.device_name);
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The name and its color are reapplied on each resume.
        mDeviceNameView.setText(mCurrentDeviceRecord.getName());
        setDeviceNameColor();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.function_list;
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    protected int transitToAnimationId(final int transit, final boolean enter) {
        // Returns -1 for transits other than open and close, and 0 for no animation, as the base
        // method does.
        int animId = -1;
        switch (transit) {
            // enter [FragmentTransaction#TRANSIT_FRAGMENT_OPEN]
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                if (enter) {
                    // case to come in
                    animId = R.anim.slide_in_right;
                } else {
                    // case to go out
                    animId = 0;
                }
                break;
            // exit [FragmentTransaction#TRANSIT_FRAGMENT_CLOSE]
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter) {
                    // case to come in
                    animId = 0;
                } else {
                    // case to go out
                    animId = R.anim.slide_out_left;
                }
                break;
            default:
                // no setting
                break;
        }
        return animId;
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // The position indexes mFunctionList directly because the adapter shows that list in
        // order.
        final FunctionItem fi = mFunctionList.get(position);
        if (fi != null) {
            final FunctionListener listener = fi.getListener();
            if (listener != null) {
                // Items without a listener ignore the tap.
                listener.onFunctionSelected(ExecuteType.launcher);
            }
        }
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean returnFlag = false;

        switch (item.getItemId()) {
            case R.id.menu_options_edit_function:
                // show edit-function
                ((LauncherActivity) getActivity()).showEditFunction();
                returnFlag = true;
                break;
            default:
                // Other menu items go to the base handler shared by all function fragments.
                returnFlag = super.onOptionsItemSelected(item);
                break;
        }

        return returnFlag;
    }

    /**
     * Sets the color of device name, only demo mode set to different.
     */
    private void setDeviceNameColor() {
        // This guards against use while detached or before the view is created.
        if (mDeviceNameView == null || getActivity() == null) {
            return;
        }
        // Demo devices get the demo title color; all other devices get the sub-title color.
        if (mCurrentDeviceRecord.isDemoDevice()) {
            mDeviceNameView.setTextColor(getActivity().getResources().getColor(R.color.demo_title));
        } else {
            mDeviceNameView.setTextColor(getActivity().getResources().getColor(R.color.sub_title));
        }
    }

}
