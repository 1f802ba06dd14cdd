/*
 * Holds a response as plain mutable objects: an int code, a String message and a DataBean payload,
 * each reached only through its getters and setters, with no checks, copying or logic. DataBean
 * gathers counters, flags, strings and nested objects, among them the current and the next
 * subject, each with its own list of answer entries, plus a day icon, chapter strings, a list of
 * scroll messages and the clock, activity and level objects. Every class in the tree implements
 * Serializable, so a whole QuestionEntity, or any nested object on its own, can pass through Java
 * serialization. Fields that are never set keep Java defaults: 0 for int and float, false for
 * boolean, and null for String, object and List fields.
 */
package com.torraria.video.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from each class's shape; changing the
 * fields or non-private methods of this class or of any nested class changes that value, and bytes
 * serialized before the change then fail to read with InvalidClassException.
 */
public class QuestionEntity implements Serializable {
    /**
     * Kept as a raw int with no constants or checks here; it reads 0 whenever it was never set.
     */
    private int code;
    /**
     * Null until setData is called, so callers must check it before reading any nested value.
     */
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing QuestionEntity and can be
     * built, passed or serialized alone; every type held in its fields is also a Serializable
     * nested class.
     */
    public static class DataBean implements Serializable {

        /**
         * Every int field in this class defaults to 0, so a field that was never set cannot be
         * told apart from one set to 0.
         */
        private int novice_extract_num;
        private int novice_extract;
        /**
         * Unlike the neighbouring counters this is a String, so it defaults to null rather than 0
         * and is never parsed here.
         */
        private String continuous_win;
        private int can_luck;
        private int can_luck_level;
        private int game_level;
        private int next_extract;
        private int next_luck_level;
        private NextSubjectInfoBean next_subject_info;
        private String question_id;
        private String show_novice_desc;
        private int show_novice_extract;
        /**
         * This boolean is read through two getters, isIf_hard and getIf_hard, which both return
         * this same field.
         */
        private boolean if_hard;
        private SubjectInfoBean subject_info;
        private int total_game_count;
        private String music_id;
        private DayIcon day_icon;
        private int all_stars;
        /**
         * No setter exists for this field or for show_market_guide, so within this class they keep
         * 0 unless something writes fields directly, as Java deserialization does.
         */
        private int time_limit;
        private int show_market_guide;
        private ChapterInfo chapter_info;
        /**
         * The getter returns this same list reference, not a copy, so changes made through it
         * alter this object; it is null until set.
         */
        private List<ScrollMsgListBean> scroll_msg_list;
        private ClockInfoBean clock_info;
        private ActivityInfo activity_info;
        /**
         * Like the other object fields below, this stays null until its setter runs, and no getter
         * replaces null with an empty object.
         */
        private LevelRedDataBean level_red;

        public DataBean.LevelRedDataBean getLevel_red() {
            return level_red;
        }

        public void setLevel_red(DataBean.LevelRedDataBean level_red) {
            this.level_red = level_red;
        }

        public ClockInfoBean getClock_info() {
            return clock_info;
        }

        public void setClock_info(ClockInfoBean clock_info) {
            this.clock_info = clock_info;
        }

        /**
         * The accessor names use camel case (ActivityInfo) while the field is activity_info, so
         * tools that read bean properties see activityInfo, while tools that read fields see
         * activity_info.
         */
        public QuestionEntity.DataBean.ActivityInfo getActivityInfo() {
            return activity_info;
        }

        public void setActivityInfo(QuestionEntity.DataBean.ActivityInfo data) {
            activity_info = data;
        }

        /**
         * Returns the stored int unchanged; since there is no matching setter, this getter only
         * shows a value that was written some other way.
         */
        public int getTime_limit() {
            return time_limit;
        }

        public int getShow_market_guide() {
            return show_market_guide;
        }

        /**
         * Like getActivityInfo, this pair uses the property name chapterInfo for the field
         * chapter_info.
         */
        public DataBean.ChapterInfo getChapterInfo() {
            return chapter_info;
        }

        public void setChapterInfo(DataBean.ChapterInfo chapterInfo) {
            this.chapter_info = chapterInfo;
        }

        public List<ScrollMsgListBean> getScroll_msg_list() {
            return scroll_msg_list;
        }

        public void setScroll_msg_list(List<ScrollMsgListBean> scroll_msg_list) {
            this.scroll_msg_list = scroll_msg_list;
        }

        /**
         * Same result as getIf_hard below; both must keep reading if_hard so the two names never
         * disagree.
         */
        public boolean isIf_hard() {
            return if_hard;
        }

        public int getAll_stars() {
            return all_stars;
        }

        public void setAll_stars(int all_stars) {
            this.all_stars = all_stars;
        }

        public int getNovice_extract_num() {
            return novice_extract_num;
        }

        public void setNovice_extract_num(int novice_extract_num) {
            this.novice_extract_num = novice_extract_num;
        }

        public int getNovice_extract() {
            return novice_extract;
        }

        public void setNovice_extract(int novice_extract) {
            this.novice_extract = novice_extract;
        }

        public String getContinuous_win() {
            return continuous_win;
        }

        public void setContinuous_win(String continuous_win) {
            this.continuous_win = continuous_win;
        }

        public int getCan_luck() {
            return can_luck;
        }

        public void setCan_luck(int can_luck) {
            this.can_luck = can_luck;
        }

        public int getCan_luck_level() {
            return can_luck_level;
        }

        public void setCan_luck_level(int can_luck_level) {
            this.can_luck_level = can_luck_level;
        }

        public int getGame_level() {
            return game_level;
        }

        public void setGame_level(int game_level) {
            this.game_level = game_level;
        }

        public int getNext_extract() {
            return next_extract;
        }

        public void setNext_extract(int next_extract) {
            this.next_extract = next_extract;
        }

        public int getNext_luck_level() {
            return next_luck_level;
        }

        public void setNext_luck_level(int next_luck_level) {
            this.next_luck_level = next_luck_level;
        }

        public NextSubjectInfoBean getNext_subject_info() {
            return next_subject_info;
        }

        public void setNext_subject_info(NextSubjectInfoBean next_subject_info) {
            this.next_subject_info = next_subject_info;
        }

        public String getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(String question_id) {
            this.question_id = question_id;
        }

        public String getShow_novice_desc() {
            return show_novice_desc;
        }

        public void setShow_novice_desc(String show_novice_desc) {
            this.show_novice_desc = show_novice_desc;
        }

        public int getShow_novice_extract() {
            return show_novice_extract;
        }

        public void setShow_novice_extract(int show_novice_extract) {
            this.show_novice_extract = show_novice_extract;
        }

        public boolean getIf_hard() {
            return if_hard;
        }

        public void setIf_hard(boolean if_hard) {
            this.if_hard = if_hard;
        }

        public SubjectInfoBean getSubject_info() {
            return subject_info;
        }

        public void setSubject_info(SubjectInfoBean subject_info) {
            this.subject_info = subject_info;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public void setTotal_game_count(int total_game_count) {
            this.total_game_count = total_game_count;
        }

        public String getMusic_id() {
            return music_id;
        }

        public void setMusic_id(String music_id) {
            this.music_id = music_id;
        }

        public DayIcon getDay_icon() {
            return day_icon;
        }

        public void setDay_icon(DayIcon day_icon) {
            this.day_icon = day_icon;
        }

        /**
         * Carries the same subject fields as SubjectInfoBean except content_type, and lists
         * ErrorAnswerBean entries that have no wrong_mask, so the two types cannot be assigned to
         * each other and moving data between them means copying field by field.
         */
        public static class NextSubjectInfoBean implements Serializable {

            /**
             * A String id with no parsing or validation; it is null when unset.
             */
            private String _id;
            private String artist;
            private String cover_url;
            /**
             * This and both last-update fields are Strings that are stored and returned as given,
             * never parsed into dates here, so their format is whatever the setter received.
             */
            private String create_time;
            private int fixed_order;
            private String last_unline_time;
            private String last_update_time;
            private String play_url;
            private String question;
            private int score;
            private int status;
            private String subject_name;
            /**
             * Element type is ErrorAnswerBean; the list may be null or empty, and the getter hands
             * out this same reference.
             */
            private List<ErrorAnswerBean> error_answer;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getArtist() {
                return artist;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public String getCover_url() {
                return cover_url;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getFixed_order() {
                return fixed_order;
            }

            public void setFixed_order(int fixed_order) {
                this.fixed_order = fixed_order;
            }

            public String getLast_unline_time() {
                return last_unline_time;
            }

            public void setLast_unline_time(String last_unline_time) {
                this.last_unline_time = last_unline_time;
            }

            public String getLast_update_time() {
                return last_update_time;
            }

            public void setLast_update_time(String last_update_time) {
                this.last_update_time = last_update_time;
            }

            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public void setSubject_name(String subject_name) {
                this.subject_name = subject_name;
            }

            /**
             * Returns the stored list itself, so a caller that adds or removes entries changes
             * this object's contents.
             */
            public List<ErrorAnswerBean> getError_answer() {
                return error_answer;
            }

            public void setError_answer(List<ErrorAnswerBean> error_answer) {
                this.error_answer = error_answer;
            }

            /**
             * A pair of Strings, answer_id and answer_name, both null until set; unlike
             * ErrorAnswerBeanX it has no wrong_mask field.
             */
            public static class ErrorAnswerBean implements Serializable {

                private String answer_id;
                private String answer_name;

                public String getAnswer_id() {
                    return answer_id;
                }

                public void setAnswer_id(String answer_id) {
                    this.answer_id = answer_id;
                }

                public String getAnswer_name() {
                    return answer_name;
                }

                public void setAnswer_name(String answer_name) {
                    this.answer_name = answer_name;
                }
            }
        }

        /**
         * Mirrors NextSubjectInfoBean and adds content_type; its answer entries are
         * ErrorAnswerBeanX, the variant that also holds an int wrong_mask.
         */
        public static class SubjectInfoBean implements Serializable {

            private String _id;
            /**
             * A String stored as given with no checks or fixed set of values here; null when
             * unset.
             */
            private String content_type;
            private String artist;
            private String cover_url;
            private String create_time;
            private int fixed_order;
            private String last_unline_time;
            private String last_update_time;
            private String play_url;
            private String question;
            private int score;
            private int status;
            private String subject_name;
            /**
             * Holds ErrorAnswerBeanX entries, not ErrorAnswerBean, so code that walks both subject
             * lists has to handle the two element types separately.
             */
            private List<ErrorAnswerBeanX> error_answer;

            public String getContent_type() {
                return content_type;
            }

            public void setContent_type(String content_type) {
                this.content_type = content_type;
            }

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getArtist() {
                return artist;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public String getCover_url() {
                return cover_url;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getFixed_order() {
                return fixed_order;
            }

            public void setFixed_order(int fixed_order) {
                this.fixed_order = fixed_order;
            }

            public String getLast_unline_time() {
                return last_unline_time;
            }

            public void setLast_unline_time(String last_unline_time) {
                this.last_unline_time = last_unline_time;
            }

            public String getLast_update_time() {
                return last_update_time;
            }

            public void setLast_update_time(String last_update_time) {
                this.last_update_time = last_update_time;
            }

            public String getPlay_url() {
                return play_url;
            }

            public void setPlay_url(String play_url) {
                this.play_url = play_url;
            }

            public String getQuestion() {
                return question;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public void setSubject_name(String subject_name) {
                this.subject_name = subject_name;
            }

            public List<ErrorAnswerBeanX> getError_answer() {
                return error_answer;
            }

            public void setError_answer(List<ErrorAnswerBeanX> error_answer) {
                this.error_answer = error_answer;
            }

            /**
             * Named with an X only to differ from ErrorAnswerBean; it repeats that class's two
             * Strings and adds wrong_mask.
             */
            public static class ErrorAnswerBeanX implements Serializable {

                /**
                 * A plain int that no code here reads as bits or checks; it defaults to 0 when
                 * unset.
                 */
                private int wrong_mask;
                private String answer_id;
                private String answer_name;

                public int getWrong_mask() {
                    return wrong_mask;
                }

                public void setWrong_mask(int wrong_mask) {
                    this.wrong_mask = wrong_mask;
                }

                public String getAnswer_id() {
                    return answer_id;
                }

                public void setAnswer_id(String answer_id) {
                    this.answer_id = answer_id;
                }

                public String getAnswer_name() {
                    return answer_name;
                }

                public void setAnswer_name(String answer_name) {
                    this.answer_name = answer_name;
                }
            }
        }

        /**
         * Holds one String and one int; icon_status defaults to 0 and bottom_desc to null when
         * unset.
         */
        public static class DayIcon implements Serializable {

            private String bottom_desc;
            private int icon_status;

            public String getBottom_desc() {
                return bottom_desc;
            }

            public void setBottom_desc(String bottom_desc) {
                this.bottom_desc = bottom_desc;
            }

            public int getIcon_status() {
                return icon_status;
            }

            public void setIcon_status(int icon_status) {
                this.icon_status = icon_status;
            }
        }

        /**
         * Both chapter values are Strings kept exactly as set, with no ordering or link between
         * them enforced here.
         */
        public static class ChapterInfo implements Serializable {
            private String cur_chapter;
            private String next_chapter;

            public String getCur_chapter() {
                return cur_chapter;
            }

            public void setCur_chapter(String cur_chapter) {
                this.cur_chapter = cur_chapter;
            }

            public String getNext_chapter() {
                return next_chapter;
            }

            public void setNext_chapter(String next_chapter) {
                this.next_chapter = next_chapter;
            }
        }

        /**
         * One entry of DataBean's scroll_msg_list, with head and msg as independent Strings that
         * may each be null.
         */
        public static class ScrollMsgListBean implements Serializable {

            private String head;
            private String msg;

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }

        /**
         * Its only field, l_desc, is separate from the l_desc fields of ActivityInfo and
         * LevelRedDataBean; setting one leaves the others unchanged.
         */
        public static class ClockInfoBean implements Serializable {

            private String l_desc;

            public String getL_desc() {
                return l_desc;
            }

            public void setL_desc(String l_desc) {
                this.l_desc = l_desc;
            }
        }

        /**
         * Reached through getActivityInfo and setActivityInfo on DataBean; like the other nested
         * objects it is null until set.
         */
        public static class ActivityInfo implements Serializable {
            private String advance_desc;
            /**
             * is_jump and join_success are ints, not booleans, so any value is accepted, and both
             * read 0 when unset.
             */
            private int is_jump;
            private int join_success;
            private String l_desc;

            public int getJoin_success() {
                return join_success;
            }

            public void setJoin_success(int join_success) {
                this.join_success = join_success;
            }

            public int getIs_jump() {
                return is_jump;
            }

            public void setIs_jump(int is_jump) {
                this.is_jump = is_jump;
            }

            public String getAdvance_desc() {
                return advance_desc;
            }

            public void setAdvance_desc(String advance_desc) {
                this.advance_desc = advance_desc;
            }

            public String getL_desc() {
                return l_desc;
            }

            public void setL_desc(String l_desc) {
                this.l_desc = l_desc;
            }
        }

        /**
         * Mixes a String level with float amounts and an int status, with no validation between
         * them.
         */
        public static class LevelRedDataBean implements Serializable {

            /**
             * Unlike game_level on DataBean, this level is a String, so it defaults to null and is
             * never compared as a number here.
             */
            private String level;
            /**
             * Stored as a float, which keeps about seven significant digits: setting 0.1f stores
             * 0.100000001490116..., so sums or equality tests on advance and reward can differ
             * slightly from decimal amounts.
             */
            private float advance;
            private float reward;
            /**
             * An int with no range check here; separate from the status field on the two subject
             * classes.
             */
            private int status;
            private String desc;
            private String l_desc;

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public float getAdvance() {
                return advance;
            }

            public void setAdvance(float advance) {
                this.advance = advance;
            }

            public float getReward() {
                return reward;
            }

            public void setReward(float reward) {
                this.reward = reward;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getL_desc() {
                return l_desc;
            }

            public void setL_desc(String l_desc) {
                this.l_desc = l_desc;
            }
        }
    }
}
