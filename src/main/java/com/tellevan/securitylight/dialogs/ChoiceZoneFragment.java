/*
 * Shows a full-screen, title-less dialog that lists choices in a RecyclerView scrolled to a
 * preselected row, and reports the tapped row's position to a listener. Call selectionPosition and
 * setSelectListener before the dialog is shown, because onCreateView hands the position to
 * ChoiceZoneAdapter and scrolls to it only once. ButterKnife binds the cancel button and the list
 * when the view is created, and the stored Unbinder releases them in onDestroyView.
 * onActivityCreated then resizes the window.
 */
package com.tellevan.securitylight.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.adapter.ChoiceZoneAdapter;

/**
 * 选择时区dialog
 */
public class ChoiceZoneFragment extends DialogFragment {


    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    ChoiceZoneAdapter mChoiceZoneAdapter;
    /**
     * Row to preselect and scroll to; it stays 0 if selectionPosition is never called.
     */
    int selectionPosition;
    LinearLayoutManager mLinearLayoutManager;
    SelectListener mSelectListener;
    Unbinder unbinder;

    public void setSelectListener(SelectListener selectListener) {
        mSelectListener = selectListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog gets its content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.dialogfragment_choicezone, container, false);
        unbinder = ButterKnife.bind(this, view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The adapter receives the preselected position. A tap forwards the tapped position to the
        // listener and closes the dialog, but with no listener set a tap neither reports nor
        // dismisses.
        mChoiceZoneAdapter = new ChoiceZoneAdapter(getActivity(), selectionPosition, new ChoiceZoneAdapter.ItemListener() {
            @Override
            public void onItemClick(int selectedPosition) {
                if (mSelectListener != null) {
                    mSelectListener.onRepeatSelect(selectedPosition);

                    dismiss();
                }
            }
        });
        mRecyclerView.setAdapter(mChoiceZoneAdapter);
        moveToPosition(selectionPosition);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the cancel and mRecyclerView fields are null and the cancel button has no
        // click listener.
        unbinder.unbind();
    }

    @OnClick(R.id.cancel)
    public void onViewClicked() {
        dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background leaves only the inflated layout visible, and
        // match-parent size makes the dialog fill the screen instead of wrapping its content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void selectionPosition(int selectionPosition) {
        this.selectionPosition = selectionPosition;
    }

    /**
     * Asks for a scroll to row n with zero offset, then makes the list stack from its end. It
     * needs the layout manager, so it only works after onCreateView.
     */
    public void moveToPosition(int n) {
        mLinearLayoutManager.scrollToPositionWithOffset(n,0);
        mLinearLayoutManager.setStackFromEnd(true);
    }


    public interface SelectListener {
        void onRepeatSelect(int position);
    }
}
