/*
 * Shows a list of questionnaire entries in a RecyclerView, one row per question, as either a
 * single-choice radio group or a multi-choice checkbox list, and records each choice in a second
 * list of entries kept at the same positions. getItemViewType picks the row kind from each
 * question's is_many value, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * rebuilds the row's option buttons from the question's answer_list. Each tap rewrites
 * answers.get(position)'s answer_list and then calls the listener. So setListener has to be called
 * before the user can tap, and answers must hold at least as many entries as questions.
 */
package com.torraria.video.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionnaireEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import answer.core.Logger;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;

    /**
     * Both lists are replaced by the constructor's arguments, so these empty lists only exist
     * until construction ends.
     */
    private List<QuestionnaireEntity> questions =new ArrayList<QuestionnaireEntity>();
    /**
     * Holds the chosen option texts per question, index-aligned with questions; the row callbacks
     * clear or append to each entry's answer_list in place.
     */
    private List<QuestionnaireEntity> answers= new ArrayList<QuestionnaireEntity>();

    /**
     * Receives the row position after every change; the bind code calls it without a null check.
     */
    private OnQuestionCheckedListener listener;

    public void setListener(OnQuestionCheckedListener listener){
        this.listener=listener;
    }

    public interface OnQuestionCheckedListener{
        public void onQuestionChecked(int position);
    }

    /**
     * Keeps the caller's own list references rather than copies, so choices written here are
     * visible through the caller's answers list as well as through getAnswers.
     */
    public QuestionListAdapter(Context context, List<QuestionnaireEntity> questions, List<QuestionnaireEntity> answers){
        this.context=context;
        this.questions=questions;
        this.answers=answers;
    }

    /**
     * Returns false at the first answers entry whose answer_list is empty and true otherwise, so
     * an empty answers list counts as all answered; chosen lists of sizes [1, 0, 2] give false at
     * index 1.
     */
    public boolean isAllAnswered(){
        for(int i=0;i<answers.size();i++){
            if(answers.get(i).getAnswer_list().size() ==0){
                return false;
            }
        }
        return true;
    }

    public List<QuestionnaireEntity> getAnswers(){
        return this.answers;
    }

    /**
     * View type 1 gets the radio layout and QuestionHolder; every other value, including 2 from
     * getItemViewType, gets the checkbox layout and QuestionHolder2.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log("QuestionListAdapter","QuestionListAdapter onCreateViewHolder ");
        if(viewType == 1){
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_radio, parent, false);
            return new QuestionHolder(itemView);
        }else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_check, parent, false);
            return new QuestionHolder2(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Logger.log("QuestionListAdapter","QuestionListAdapter onBindViewHolder ");
        // With a null question list nothing is bound, matching getItemCount's 0 for that case.
        if(null == questions) {
            return;
        }

        int viewType = getItemViewType(position);
        if(viewType == 1){
            bindRadioItem(holder,questions.get(position),position);
        }else{
            bindCheckItem(holder,questions.get(position),position);
        }

    }

    /**
     * Rebuilds the radio group from scratch on every bind, so a recycled holder keeps no options
     * or listeners from the question it showed before.
     */
    private void bindRadioItem(RecyclerView.ViewHolder holder, QuestionnaireEntity entity, int position){
        QuestionHolder holder1 = (QuestionHolder) holder;
        // The group listener is removed first so clearCheck and the re-checking of saved choices
        // below neither write into answers nor fire the callback.
        holder1.radioGroup.setOnCheckedChangeListener(null);
        holder1.radioGroup.clearCheck();
        holder1.radioGroup.removeAllViews();
        for (int i = 0; i < entity.getAnswer_list().size(); i++) {
            // Inflating with a null parent drops the layout parameters declared in XML, which is
            // why parameters are built and set by hand just below.
            RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.questio_item_radiobutton, null);
            radioButton.setId(i);
            radioButton.setText(entity.getAnswer_list().get(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so this is 10 px on the left and on the top whatever the
            // screen density.
            params.setMargins(10, 10, 0, 0); // 设置左边间距为10
            radioButton.setLayoutParams(params);

            if(Objects.equals("com.together.answer", "com.funny.emoji") && entity.getAnswer_list().size()<=2){
                radioButton.setBackgroundResource(R.drawable.question_no_selector_long);
            }

            if(Objects.equals("com.together.answer", "com.draw.guess") && entity.getAnswer_list().size()<=2){
                radioButton.setBackgroundResource(R.drawable.question_no_selector_long);
            }

            // Each button restyles itself when its state flips: white text on the selected
            // background when checked, black text on the unselected one otherwise. It is attached
            // before setChecked below so a saved choice is drawn selected at once.
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        radioButton.setTextColor(Color.WHITE);

                        if((Objects.equals("com.together.answer", "com.funny.emoji") && entity.getAnswer_list().size()<=2)
                                || (Objects.equals("com.together.answer", "com.draw.guess") && entity.getAnswer_list().size()<=2)) {
                            radioButton.setBackgroundResource(R.drawable.question_selector_long);
                        }else{
                            radioButton.setBackgroundResource(R.drawable.question_selector);
                        }
                    }else{
                        radioButton.setTextColor(Color.BLACK);

                        if((Objects.equals("com.together.answer", "com.funny.emoji") && entity.getAnswer_list().size()<=2)
                                || (Objects.equals("com.together.answer", "com.draw.guess") && entity.getAnswer_list().size()<=2)) {
                            radioButton.setBackgroundResource(R.drawable.question_no_selector_long);
                        }else{
                            radioButton.setBackgroundResource(R.drawable.question_no_selector);
                        }
                    }
                }
            });

            // A rebound row shows the choice already saved for this question.
            radioButton.setChecked(answers.get(position).getAnswer_list().contains(entity.getAnswer_list().get(i)));
            holder1.radioGroup.addView(radioButton);
        }

        // A lone question is titled with its text only; with several, the id is prefixed, so id 3
        // and "Favourite colour?" give "3.Favourite colour?".
        if(this.questions.size()==1){
            holder1.titleView.setText(entity.getQuestion());
        }else{
            holder1.titleView.setText(entity.getId()+"."+entity.getQuestion());
        }

        holder1.titleView.setGravity(Gravity.CENTER);

        // Attached only after all buttons are added and pre-checked, so only later taps reach it.
        holder1.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull RadioGroup group, int checkedId) {
                // Finds the checked button by scanning the children instead of using checkedId,
                // then replaces the stored list with that one text. If no child is checked the
                // stored list stays as it was, but the callback still fires.
                int count = holder1.radioGroup.getChildCount();
                for(int i=0;i<count;i++){
                    RadioButton radioButton = (RadioButton) holder1.radioGroup.getChildAt(i);
                    if(radioButton.isChecked()){
                        answers.get(position).getAnswer_list().clear();
                        answers.get(position).getAnswer_list().add(radioButton.getText().toString());
                    }
                }
                listener.onQuestionChecked(position);
            }
        });
    }

    /**
     * Uses the same rebuild-on-bind steps as the radio rows, but any number of boxes may be
     * checked and each box updates the stored list itself.
     */
    private void bindCheckItem(RecyclerView.ViewHolder holder, QuestionnaireEntity entity, int position){
        QuestionHolder2 holder1 = (QuestionHolder2) holder;
        holder1.checkBoxContainer.removeAllViews();
        for (int i = 0; i < entity.getAnswer_list().size(); i++) {
            CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.questio_item_checkbox, null);
            checkBox.setId(i);
            checkBox.setText(entity.getAnswer_list().get(i));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 0, 0); // 设置左边间距为10
            checkBox.setLayoutParams(params);

            holder1.checkBoxContainer.addView(checkBox);
            // A rebound row shows the choices already saved, before the listener could store them again.
            if (answers.get(position).getAnswer_list().contains(checkBox.getText().toString())) {
                checkBox.setChecked(true);
                checkBox.setTextColor(Color.WHITE);
                checkBox.setBackgroundResource(R.drawable.question_selector);
            }

            // Checking appends the box text to the stored list; unchecking removes every stored
            // entry equal to it, so repeated texts all go at once. The callback fires in both
            // cases.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        checkBox.setTextColor(Color.WHITE);
                        checkBox.setBackgroundResource(R.drawable.question_selector);

                        answers.get(position).getAnswer_list().add(checkBox.getText().toString());
                    }else{
                        checkBox.setTextColor(Color.BLACK);
                        checkBox.setBackgroundResource(R.drawable.question_no_selector);

                        // An Iterator is used so entries can be removed while walking the list;
                        // removing through the list inside a for-each loop would throw
                        // ConcurrentModificationException.
                        Iterator<String> iterator = answers.get(position).getAnswer_list().iterator();
                        while (iterator.hasNext()) {
                            String answerText = iterator.next();
                            if (answerText.equals(checkBox.getText().toString())) {
                                iterator.remove();
                            }
                        }
                    }

                    listener.onQuestionChecked(position);
                }
            });
        }

        if(this.questions.size()==1){
            holder1.titleView.setText(entity.getQuestion());
        }else{
            holder1.titleView.setText(entity.getId()+"."+entity.getQuestion());
        }

        holder1.titleView.setGravity(Gravity.CENTER);
    }

    /**
     * is_many of 0 gives the radio row (type 1); any other value, negative ones included, gives
     * the checkbox row (type 2).
     */
    @Override
    public int getItemViewType(int position) {
        if(questions.get(position).getIs_many()==0){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return questions==null?0:questions.size();
    }

    /**
     * Holds the title and the radio group that bindRadioItem empties and refills.
     */
    public final class QuestionHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;
        public RadioGroup radioGroup;

        public QuestionHolder(View view) {
            super(view);
            radioGroup = (RadioGroup)view.findViewById(R.id.check_group);
            titleView = (TextView) view.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Holds the title and the LinearLayout that bindCheckItem fills with checkboxes.
     */
    public final class QuestionHolder2 extends RecyclerView.ViewHolder{
        private final TextView titleView;
        public LinearLayout checkBoxContainer;

        public QuestionHolder2(View view) {
            super(view);
            checkBoxContainer = (LinearLayout)view.findViewById(R.id.check_box);
            titleView = (TextView) view.findViewById(R.id.tv_question_title);
        }
    }
}
