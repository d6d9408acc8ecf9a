/*
 * Shows a bottom popup listing QuestionInfo items in a vertical RecyclerView through
 * QuestionAdapter, with reset and OK buttons forwarded to the caller's listener. Releasing a touch
 * above the panel closes it at once, and the slide motion comes from the AnimBottom window style.
 * resetItem clears the check state on the list given to the constructor and redraws the adapter.
 * getQuestionInfos reads the list back from the adapter.
 */
package com.dormelin.weeye.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.adapter.QuestionAdapter;
import com.dormelin.weeye.objects.QuestionInfo;

import java.util.List;

/**
 * 选择问题的弹框
 */

public class SelectQuestionPop extends PopupWindow {

    private View mMenuView;
    private TextView tv_reset, tv_ok;
    private RecyclerView recyclerView;
    private QuestionAdapter adapter;
    /**
     * The same list is handed to the adapter, and resetItem changes its items in place, so the
     * caller's QuestionInfo objects are altered too.
     */
    private List<QuestionInfo> questionInfos;

    public SelectQuestionPop(final Activity context, List<QuestionInfo> questionInfos,final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_select_question, null);
        this.questionInfos = questionInfos;

        tv_reset = (TextView) mMenuView.findViewById(R.id.tv_reset);
        tv_ok = (TextView) mMenuView.findViewById(R.id.tv_ok);
        recyclerView = (RecyclerView) mMenuView.findViewById(R.id.recyclerView);

        adapter = new QuestionAdapter(questionInfos, context);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Reset and OK share one listener, so the caller branches on view id; the popup itself
        // neither resets nor closes on these clicks.
        tv_reset.setOnClickListener(itemsOnClick);
        tv_ok.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Same outside-tap test as in SelectPhotoPop: a release whose y lies above the
                // panel's top closes the popup, with no extra view animation.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    public List<QuestionInfo> getQuestionInfos(){
        return adapter.getQuestionInfos();
    }

    public void resetItem(){
        for (QuestionInfo questionInfo:questionInfos){
            // Every item gets isCheck 0, and notifyDataSetChanged then rebinds all rows; an empty
            // list only triggers the refresh.
            questionInfo.setIsCheck(0);
        }
        adapter.notifyDataSetChanged();
    }

}
