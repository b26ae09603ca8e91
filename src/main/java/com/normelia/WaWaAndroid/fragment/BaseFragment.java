/*
 * Splits the framework's onCreateView into two steps: the final override saves the inflater and
 * container, then calls the subclass's onCreateView(Bundle), which should call setContentView, and
 * finally returns whatever view that produced.
 */
package com.normelia.WaWaAndroid.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments: a subclass builds its view in onCreateView(Bundle) with
 * setContentView(layout), then finds its views with findViewById.
 */
public class BaseFragment extends Fragment {

    private LayoutInflater inflater;
    private ViewGroup container;
    private View contentView;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        // Null when the subclass never called setContentView, which leaves the fragment without a
        // view.
        return contentView;
    }

    protected void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * Needs the inflater saved by onCreateView, so calling it before then or after onDestroyView
     * throws NullPointerException.
     */
    public void setContentView(int layoutResID) {
        contentView = inflater.inflate(layoutResID, container, false);
    }

    /**
     * Returns null before setContentView or after onDestroyView instead of throwing.
     */
    public View findViewById(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view, container and inflater so the fragment holds no views between
        // onDestroyView and a later onCreateView.
        contentView = null;
        container = null;
        inflater = null;
    }
}
