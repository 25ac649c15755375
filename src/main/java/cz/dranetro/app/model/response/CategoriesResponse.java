/*
 * Token reply whose payload holds a category list; getCategories returns the stored list itself,
 * or null when it was never filled.
 */
package cz.dranetro.app.model.response;

import cz.dranetro.app.model.Category;

import java.util.ArrayList;

public class CategoriesResponse extends TokenResponse<CategoriesResponse.CategoriesResponseGeneric> {
    public class CategoriesResponseGeneric extends TokenResponseResult {
        private ArrayList<Category> categories;

        public ArrayList<Category> getCategories() {
            return categories;
        }
    }
}
