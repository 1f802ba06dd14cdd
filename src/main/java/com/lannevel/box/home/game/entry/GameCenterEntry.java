/*
 * Models the games reply as a code plus two row lists, category and game_list, which share one row
 * type. A row inherits every field of the app centre's card and adds a style, a background URL and
 * two nested row lists. One type therefore covers cards, sections and the last-played row, and
 * nesting goes as deep as the data does.
 */
package com.lannevel.box.home.game.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

import java.util.List;

/**
 * Answer of app/games: {code, data:{category:[row], game_list:[row]}}; a row is a game card or a
 * section (style small/big/title, or the last-played row with last_use_list).
 */
public class GameCenterEntry {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GameListBean> category;
        private List<GameListBean> game_list;

        public List<GameListBean> getCategory() {
            return category;
        }

        public List<GameListBean> getGame_list() {
            return game_list;
        }

        public static class GameListBean extends AppCenterEntry.DataBeanX.CategoryListBean.DataBean {
            private String style;
            private String background_url;
            private List<GameListBean> last_use_list;
            private List<GameListBean> data;

            public String getStyle() {
                return style;
            }

            /**
             * This is the only setter, so code can change a row's style after the row is read.
             */
            public void setStyle(String style) {
                this.style = style;
            }

            public String getBackground_url() {
                return background_url;
            }

            public List<GameListBean> getLast_use_list() {
                return last_use_list;
            }

            public List<GameListBean> getData() {
                return data;
            }
        }
    }
}
