/*
 * Builds a title bar whose views are looked up once in onCreateView and kept in fields, so the
 * setters below act only after the view exists and otherwise do nothing. Hosts show or hide the
 * refresh and search buttons by passing a listener or null. onActivityCreated wires a Steam Guard
 * button and an optional title, both found in the host activity's layout.
 */
package com.drariza.android.steam.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.drariza.android.steam.community.AndroidUtils;
import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.SteamAppIntents;

public class TitlebarFragment extends Fragment  {
    private View searchButton;
    private TextView titleLabel;
    private View refreshButton;
    private View popupMenuButton;
    private Spinner spinner;

    public TitlebarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.titlebar_fragment, container, false);
        searchButton = view.findViewById(R.id.titleNavSearchButton);
        titleLabel = (TextView)view.findViewById(R.id.titleLabel);
        refreshButton = view.findViewById(R.id.titleNavRefreshButton);
        popupMenuButton = view.findViewById(R.id.popupMenuBtn);
        spinner = (Spinner)view.findViewById(R.id.optionalMenuItemsSpinner);
        addCustomItems();//build the test spinner
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing hides search; it shows again only when a non-null listener is passed to
        // setSearchButtonClickedListener.
        if (searchButton != null)
            searchButton.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the activity rather than this fragment's view, so the click is wired only
        // if the host layout has this button.
        View sgButton = getActivity().findViewById(R.id.titleSteamguardButton);

        if (sgButton != null) {
            sgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SteamAppIntents.viewSteamGuard(getActivity());
                    startActivity(intent);
                }
            });
        }

        // Zero is the default when the extra is absent, and it is never a valid resource id, so
        // the title is left as is.
        int title_resid = getActivity().getIntent().getIntExtra("title_resid", 0);
        if (title_resid != 0) {
            setTitleLabel(title_resid);
        }
    }

    /**
     * Writes to the field, so before onCreateView it does nothing.
     */
    public void setTitleLabel(String s) {
        if (this.titleLabel != null) {
            AndroidUtils.setTextViewText(this.titleLabel, s);
        }
    }

    public void setTitleLabel(int resid) {
        // Unlike the String overload, this searches the activity, so it needs an attached activity
        // but not this fragment's stored field.
        TextView v = (TextView)getActivity().findViewById(R.id.titleLabel);
        if (v != null) {
            v.setText(resid);
        }
    }
    
	public void setRefreshButtonClickedListener(View.OnClickListener listener) {
		if (refreshButton != null) {
	        // A null listener hides the button; a non-null one is attached and the button is
	        // shown.
	        if ( listener == null ) {
	            refreshButton.setVisibility(View.GONE);
	        } else {
	            refreshButton.setOnClickListener(listener);
	            refreshButton.setVisibility(View.VISIBLE);
	        }
        }
    }
    
	public void setSearchButtonClickedListener(View.OnClickListener listener) {
		if (searchButton != null) {
	        if ( listener == null ) {
	        	searchButton.setVisibility(View.GONE);
	        } else {
                searchButton.setVisibility(View.VISIBLE);
	        	searchButton.setOnClickListener(listener);
	        }
        }
    }

	public void setTitleBarIconClickedListener(View.OnClickListener listener) {
		// The same listener goes on both the container and the inner button, so a tap on either
		// fires it; null clears both.
		View v = getActivity().findViewById(R.id.titleNavActivationButtonContainer);
		if (v != null) {
			v.setOnClickListener(listener);
		}

		v = getActivity().findViewById(R.id.titleNavActivationButton);
		if (v != null) {
			v.setOnClickListener(listener);
		}
    }
	public void addCustomItems(){
		String[] names = new String[]{"test1", "test2"};// test items
		// Needs the activity as context, which is available when onCreateView calls this.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dropdown_item, names);
		spinner.setAdapter(adapter);
	}
}
