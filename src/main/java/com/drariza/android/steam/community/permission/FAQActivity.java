/*
 * Shows a list of FAQ entries built from string resources below a header row that cannot be
 * selected, and closes when the navigation bar is tapped. onCreate must set the layout first, then
 * fill items in loadFaqItems, then build the adapter from that list in setupListView, so the
 * adapter sees the full list. The first question appears only on API 18 and later when RomUtils
 * reports a non-empty ROM name, and then it starts expanded. The titles of the other entries shift
 * so the visible numbering starts at FAQ1 either way.
 */
package com.drariza.android.steam.community.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.drariza.android.steam.community.R;
import com.drariza.android.steam.community.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;

import util.RomUtils;

public class FAQActivity extends  Activity{
	/**
	 * Must match the number of question and answer strings loaded, since the loop reads both lists
	 * by index up to QUESTION_COUNT - 1.
	 */
	static final int QUESTION_COUNT = 11;
	static final String TAG = "FAQ";
	
	ListView listView;
	List<FaqItem> items = new ArrayList<>();
	List<String> questions = new ArrayList<>();
	List<String> answers = new ArrayList<>();
	boolean showNumbering = false;
	
	public static Intent createIntent() {
		Intent intent = new Intent(SuperBoostApplication.getInstance(), FAQActivity.class);
		// The intent is built on the application context rather than an activity, and Android only
		// starts an activity from such a context with FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	private void loadFaqItems() {
		// load data
		questions.add(getString(R.string.faq_question1));
		questions.add(getString(R.string.faq_question2));
		questions.add(getString(R.string.faq_question3));
		questions.add(getString(R.string.faq_question4));
		questions.add(getString(R.string.faq_question5));
		questions.add(getString(R.string.faq_question6));
		questions.add(getString(R.string.faq_question7));
		questions.add(getString(R.string.faq_question8));
		questions.add(getString(R.string.faq_question9));		
		questions.add(getString(R.string.faq_question10));
		questions.add(getString(R.string.faq_question11));		
		answers.add(getString(R.string.faq_answer1));
		answers.add(getString(R.string.faq_answer2));
		answers.add(getString(R.string.faq_answer3));
		answers.add(getString(R.string.faq_answer4));
		answers.add(getString(R.string.faq_answer5));
		answers.add(getString(R.string.faq_answer6));
		answers.add(getString(R.string.faq_answer7));
		answers.add(getString(R.string.faq_answer8));
		answers.add(getString(R.string.faq_answer9));
		answers.add(getString(R.string.faq_answer10));
		answers.add(getString(R.string.faq_answer11));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			showNumbering = !TextUtils.isEmpty(RomUtils.getRomName());
		}
		
		FaqItem firstItem = new FaqItem();
		firstItem.expanded = true;
		firstItem.title = "FAQ1:";
		firstItem.question = getString(R.string.faq_question1);
		firstItem.answer = getString(R.string.faq_answer1);
		// Without numbering the first entry is built but never added, so the list begins with
		// question 2.
		if (showNumbering) {
			items.add(firstItem);
		}
		
		for(int i = 1; i < QUESTION_COUNT; i++) {
			FaqItem item = new FaqItem();
			item.expanded = false;
			if (showNumbering) {
				// The title follows the visible position: for i = 1 this gives FAQ2: when the
				// first entry is present and FAQ1: when it is left out, so the numbers have no
				// gap.
				item.title  = "FAQ" + (i + 1) + ":";
			} else {
				item.title  = "FAQ" + i + ":";
			}
			item.question = questions.get(i);
			item.answer = answers.get(i);
			items.add(item);
		}
	}
	
	private void setupListView() {
		listView = findViewById(R.id.listview);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.faq_list_headerview, null);
        
        // The header is added before setAdapter, which older ListView versions require, and the
        // false flag makes the header unselectable.
        listView.addHeaderView(headerView, null, false);
    
           FaqAdapter adapter = new FaqAdapter(items);
           listView.setAdapter(adapter);
	}
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_faq);
	    
	        // Must run before setupListView, because the adapter is created from items.
	        loadFaqItems();
	        
	        setupListView();
	        
	        findViewById(R.id.nav_bar).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                onBackPressed();
	            }
	        });
	    }
	

}
