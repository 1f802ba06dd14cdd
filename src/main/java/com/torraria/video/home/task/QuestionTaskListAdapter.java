/*
 * Shows questions from answerBeans as rows of radio buttons or checkboxes and writes the user's
 * choices into the answer list of the questionnaire at the same index. The two lists are matched
 * by position, so questionnaires needs at least as many entries as answerBeans. Single-choice
 * questions (is_many 0) use a RadioGroup and keep at most one answer. Multi-choice questions use
 * checkboxes, as text or as image-plus-label options, and add or remove one answer per toggle.
 * Each change calls OnQuestionChangeListener with the position, and the caller then reads
 * getQuestionnaires or isAllAnswered to check progress.
 */
package com.torraria.video.home.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionnaireEntity;
import com.torraria.video.home.task.entity.TaskEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import answer.core.DensityUtils;
import answer.core.ImageLoader;
import answer.core.Logger;

public class QuestionTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Question definitions; item i holds question i's id, text, option strings, is_many flag and
     * answer type. The constructor replaces this initial empty list.
     */
    private List<TaskEntity.AnswerListBean> answerBeans = new ArrayList<>();
    /**
     * Answer store matched to answerBeans by index; each answer list holds the chosen option
     * labels as strings and is changed in place by the row listeners.
     */
    private List<QuestionnaireEntity> questionnaires = new ArrayList<>();
    private Context context;
    /**
     * Called after every selection change. The listeners call it without a null check, so it must
     * be set before the user can pick an option.
     */
    private OnQuestionChangeListener listener;

    public QuestionTaskListAdapter(Context context, List<TaskEntity.AnswerListBean> answerListBeans, List<QuestionnaireEntity> questionnaires) {
        this.context = context;
        this.answerBeans = answerListBeans;
        this.questionnaires = questionnaires;
    }

    public void setOnQuestionSelectListener(OnQuestionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stops at the first questionnaire with an empty answer list: with three questions and the
     * second unanswered it returns false. An empty list of questionnaires gives true.
     */
    public boolean isAllAnswered() {
        for (int i = 0; i < questionnaires.size(); i++) {
            if (questionnaires.get(i).getAnswer_list().size() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the same list the row listeners change, so the caller sees answers as they are
     * picked.
     */
    public List<QuestionnaireEntity> getQuestionnaires() {
        return questionnaires;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.log("QuestionListAdapter", "QuestionListAdapter onCreateViewHolder ");
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1 || viewType == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_radio, parent, false);
            viewHolder = new QuestionHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_check, parent, false);
            viewHolder = new QuestionHolder2(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.log("QuestionListAdapter", "QuestionListAdapter onBindViewHolder ");
        if (answerBeans == null) {
            return;
        }
        int type = getItemViewType(position);
        if (type == 1) {
            bindRadioHolder(holder, answerBeans.get(position), position);
        } else if (type == 2) {
            bindCheckHolder(holder, answerBeans.get(position), position);
        } else if (type == 3) {
            bindRadioHolder(holder, answerBeans.get(position), position);
        } else if (type == 4) {
            bindImageHolder(holder, answerBeans.get(position), position);
        }

    }

    /**
     * Removes the group listener before clearCheck and removeAllViews. On a recycled holder, the
     * old listener still holds an earlier position and would otherwise report a change for that
     * row during clearing.
     */
    private void bindRadioHolder(RecyclerView.ViewHolder holder, TaskEntity.AnswerListBean answerListBean, int position) {
        QuestionHolder questionHolder = (QuestionHolder) holder;
        questionHolder.radioGroup.setOnCheckedChangeListener(null);
        questionHolder.radioGroup.clearCheck();
        questionHolder.radioGroup.removeAllViews();
        for (int j = 0; j < answerListBean.getAnswer_list().size(); j++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.questio_item_radiobutton, null);
            // Uses the option index as the id, which is unique inside this group and lets
            // RadioGroup track which button is checked.
            radioButton.setId(j);
            radioButton.setText(answerListBean.getAnswer_list().get(j));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 0, 0);
            radioButton.setLayoutParams(layoutParams);
            // This per-button listener only switches between the checked and unchecked styles; it
            // records no answer.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        radioButton.setTextColor(Color.WHITE);
                        radioButton.setBackgroundResource(R.drawable.question_selector);
                    } else {
                        radioButton.setTextColor(Color.BLACK);
                        radioButton.setBackgroundResource(R.drawable.question_no_selector);
                    }
                }
            });
            // A rebound row shows the choice already saved for this question.
            radioButton.setChecked(questionnaires.get(position).getAnswer_list().contains(answerListBean.getAnswer_list().get(j)));
            // The saved choice was restored before the button joins the group and before the group
            // listener is attached, so restoring writes nothing and reports no change.
            questionHolder.radioGroup.addView(radioButton);
        }
        if (Objects.equals("com.together.answer", "com.draw.guess")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 20.0F), 0, 0);
            questionHolder.titleText.setLayoutParams(layoutParams);
        }
        questionHolder.titleText.setText(answerListBean.getId() + "." + answerListBean.getQuestion());
        // Attached last. It finds the checked child and replaces the answer list with that
        // button's text, so a single-choice answer list never holds more than one entry, and then
        // reports the position captured at bind.
        questionHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childrenCount = questionHolder.radioGroup.getChildCount();
                for (int i = 0; i < childrenCount; i++) {
                    RadioButton radioButton = (RadioButton) questionHolder.radioGroup.getChildAt(i);
                    if (radioButton.isChecked()) {
                        questionnaires.get(position).getAnswer_list().clear();
                        questionnaires.get(position).getAnswer_list().add(radioButton.getText().toString());
                    }
                }
                listener.onQuestionChanged(position);
            }
        });

    }

    /**
     * Rebuilds the checkboxes on every bind. Removing the old views also drops their listeners,
     * which hold whatever position the holder had before.
     */
    private void bindCheckHolder(RecyclerView.ViewHolder holder, TaskEntity.AnswerListBean answerListBean, int position) {
        QuestionHolder2 questionHolder = (QuestionHolder2) holder;
        questionHolder.checkBoxContainer.removeAllViews();
        for (int j = 0; j < answerListBean.getAnswer_list().size(); j++) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.questio_item_checkbox, null);
            checkBox.setId(j);
            checkBox.setText(answerListBean.getAnswer_list().get(j));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 0, 0);
            checkBox.setLayoutParams(layoutParams);
            questionHolder.checkBoxContainer.addView(checkBox);
            // A rebound row shows the choices already saved, before the listener could store them again.
            if (questionnaires.get(position).getAnswer_list().contains(checkBox.getText().toString())) {
                checkBox.setChecked(true);
                checkBox.setTextColor(Color.WHITE);
                checkBox.setBackgroundResource(R.drawable.question_selector);
            }
            // Checking a box appends its label; unchecking removes every matching label. For
            // example, ["A","B"] becomes ["A"] when B is unchecked. Either way the listener is
            // then told the position.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkBox.setTextColor(Color.WHITE);
                        checkBox.setBackgroundResource(R.drawable.question_selector);
                        questionnaires.get(position).getAnswer_list().add(checkBox.getText().toString());
                    } else {
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);
                        // Removes through the iterator so entries can be deleted while looping
                        // without a ConcurrentModificationException, and any duplicate copies of
                        // the label go too.
                        Iterator<String> answerListIterator = questionnaires.get(position).getAnswer_list().iterator();
                        while (answerListIterator.hasNext()) {
                            String item = answerListIterator.next();
                            if (item.equals(checkBox.getText().toString())) {
                                answerListIterator.remove();
                            }
                        }
                    }
                    listener.onQuestionChanged(position);
                }
            });

        }
        if (Objects.equals("com.together.answer", "com.draw.guess")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 20.0F), 0, 0);
            questionHolder.titleText.setLayoutParams(layoutParams);
        }
        questionHolder.titleText.setText(answerListBean.getId() + "." + answerListBean.getQuestion());
    }

    /**
     * Each option string is split on commas: the first part, trimmed, is the label and the stored
     * answer, and the second part is the image to load. So "Pear , img" stores "Pear", and any
     * parts after the second are ignored.
     */
    private void bindImageHolder(RecyclerView.ViewHolder holder, TaskEntity.AnswerListBean answerListBean, int position) {
        QuestionHolder2 questionHolder = (QuestionHolder2) holder;
        questionHolder.checkBoxContainer.removeAllViews();
        for (int j = 0; j < answerListBean.getAnswer_list().size(); j++) {
            RelativeLayout checkBox = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.question_item_checkbox_image, null);
            TextView textView = (TextView) checkBox.findViewById(R.id.tv_text);
            ImageView imageView = (ImageView) checkBox.findViewById(R.id.img);
            String[] strArr = answerListBean.getAnswer_list().get(j).split(",");
            CheckBox radioButton = (CheckBox) checkBox.findViewById(R.id.radio_button);
            if (strArr.length > 0) {
                textView.setText(strArr[0].trim());
            }
            if (strArr.length > 1) {
                ImageLoader.load(imageView, strArr[1].trim());
            }
            questionHolder.checkBoxContainer.addView(checkBox);
            // Compares by the trimmed label shown in the row, which is the same text the listener
            // stores, so the saved state matches after rebinding.
            if (questionnaires.get(position).getAnswer_list().contains(textView.getText().toString())) {
                radioButton.setChecked(true);
                radioButton.setBackgroundResource(R.drawable.task_question_img_check);
            }
            // Attached after the restore, so re-checking a saved option during bind does not add
            // its label a second time.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        radioButton.setBackgroundResource(R.drawable.task_question_img_check);
                        questionnaires.get(position).getAnswer_list().add(textView.getText().toString());
                    } else {
                        radioButton.setBackgroundResource(R.drawable.task_question_img_no_check);
                        Iterator<String> answerListIterator = questionnaires.get(position).getAnswer_list().iterator();
                        while (answerListIterator.hasNext()) {
                            String item = answerListIterator.next();
                            if (item.equals(textView.getText().toString())) {
                                answerListIterator.remove();
                            }
                        }
                    }
                    listener.onQuestionChanged(position);
                }
            });

        }
        if (Objects.equals("com.together.answer", "com.draw.guess")) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 20.0F), 0, 0);
            questionHolder.titleText.setLayoutParams(layoutParams);
        }
        // The title is the question id, a dot, and the question text, such as "3.Question".
        questionHolder.titleText.setText(answerListBean.getId() + "." + answerListBean.getQuestion());
    }

    @Override
    public int getItemViewType(int position) {
        String type = answerBeans.get(position).getAnswer_type();
        if (answerBeans.get(position).getIs_many() == 0) {
            if (type != null && type.equals("image")) {
                return 3;
            }
            return 1;
        }
        if (type != null && type.equals("image")) {
            return 4;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so getItemViewType, which reads answerBeans without a null
        // check, is never called in that case.
        return answerBeans == null ? 0 : answerBeans.size();
    }

    /**
     * Holder for single-choice rows; the RadioGroup's children are rebuilt on each bind.
     */
    public final class QuestionHolder extends RecyclerView.ViewHolder {
        public RadioGroup radioGroup;
        private final TextView titleText;

        public QuestionHolder(View view) {
            super(view);
            radioGroup = (RadioGroup) view.findViewById(R.id.check_group);
            titleText = (TextView) view.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Holder for multi-choice rows, both text and image; the container's children are rebuilt on
     * each bind.
     */
    public final class QuestionHolder2 extends RecyclerView.ViewHolder {
        public LinearLayout checkBoxContainer;
        private final TextView titleText;

        public QuestionHolder2(View view) {
            super(view);
            checkBoxContainer = (LinearLayout) view.findViewById(R.id.check_box);
            titleText = (TextView) view.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Receives the position captured when the row was bound, after that question's answer list has
     * already been updated.
     */
    public interface OnQuestionChangeListener {
        void onQuestionChanged(int position);
    }
}
