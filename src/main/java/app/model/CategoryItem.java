/*
 * A plain holder that DatabaseHandler fills from the category table's catname and catimg columns,
 * in that constructor order.
 */
package app.model;

/** One category: its name and image URL. */
public class CategoryItem {
    public String catname;
    public String catimg;

    public CategoryItem(String catname, String catimg) {
        this.catname = catname;
        this.catimg = catimg;
    }

    public String getCatname() {
        return catname;
    }

    public String getCatimg() {
        return catimg;
    }
}
