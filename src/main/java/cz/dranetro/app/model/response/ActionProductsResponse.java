/*
 * Holds the payload of a token-bearing reply with three lists: actions, best-selling products and
 * new products. The payload is a non-static inner class, so every instance is bound to an
 * enclosing ActionProductsResponse.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Action;
import cz.dranetro.app.model.Product;

import java.util.ArrayList;

public class ActionProductsResponse extends TokenResponse<ActionProductsResponse.ActionProductResponseGeneric> {
    public class ActionProductResponseGeneric extends TokenResponseResult {
        private ArrayList<Action> actions;
        private ArrayList<Product> bestSelling;
        private ArrayList<Product> news;

        public ArrayList<Action> getActions() {
            return actions;
        }

        /**
         * Despite its singular name, this replaces the whole list that getActions returns; the
         * list is stored as given, without a copy.
         */
        public void setAction(ArrayList<Action> actions) {
            this.actions = actions;
        }

        public ArrayList<Product> getBestSelling() {
            return bestSelling;
        }

        public void setBestSelling(ArrayList<Product> bestSelling) {
            this.bestSelling = bestSelling;
        }

        public ArrayList<Product> getNews() {
            return news;
        }

        public void setNews(ArrayList<Product> news) {
            this.news = news;
        }
    }
}
