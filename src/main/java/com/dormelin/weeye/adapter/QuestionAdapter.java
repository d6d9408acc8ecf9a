/*
 * Lists QuestionInfo rows as a checklist that the user toggles by tapping a row. Each tap flips
 * getIsCheck between 1 and 0 on the item in the shared list and swaps the checkbox image directly,
 * without notifying the adapter. The caller reads the choices back through getQuestionInfos.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.QuestionInfo;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {

    /**
     * The list passed in, changed in place by the click handler.
     */
    private List<QuestionInfo> questionInfos;
    private Context context;

    public QuestionAdapter(List<QuestionInfo> questionInfos, Context context) {
        this.questionInfos = questionInfos;
        this.context = context;
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(context).inflate(R.layout.item_question, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionHolder holder, int position) {
        // Position taken at bind time; the click handler uses it to find the item to flip.
        final int pos = holder.getAdapterPosition();
        holder.tv_question.setText(questionInfos.get(pos).getQuestion());
        // The checkbox image is disabled; taps are handled by the whole row's listener below.
        holder.iv_check.setEnabled(false);
        // Any value other than 1 is drawn as unchecked.
        if (questionInfos.get(pos).getIsCheck() == 1) {
            holder.iv_check.setImageResource(R.mipmap.ic_checkbox_circle_mid_p);
        } else {
            holder.iv_check.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
        }
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated along with the image, so a later rebind draws the same
                // state.
                if (questionInfos.get(pos).getIsCheck() == 1) {
                    questionInfos.get(pos).setIsCheck(0);
                    holder.iv_check.setImageResource(R.mipmap.ic_checkbox_circle_mid_n);
                } else {
                    questionInfos.get(pos).setIsCheck(1);
                    holder.iv_check.setImageResource(R.mipmap.ic_checkbox_circle_mid_p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questionInfos.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {

        TextView tv_question;
        ImageView iv_check;
        View view;

        public QuestionHolder(View itemView) {
            super(itemView);
            tv_question = itemView.findViewById(R.id.tv_question);
            iv_check = itemView.findViewById(R.id.iv_check);
            view = itemView;
        }
    }

    /**
     * Returns the same list given to the constructor, holding the isCheck values set by taps.
     */
    public List<QuestionInfo> getQuestionInfos(){
        return questionInfos;
    }
}
