/*
 * Plain data holder for one entry in a book's table of contents, mirroring a Titles row;
 * DBHelper.GetTitles fills it through the setters, and ParentID holds the TitleID of the entry
 * above it.
 */
package Models;

public class Title {
    
    int TitleID;
    int BookID;
    int PageID;
    String Text;
    int ParentID;
    int Level;
    int Zero;

    public Title() {
    }

    /**
     * Arguments come in the order title, parent, book, page, text, zero, level, which differs from
     * the field order, so positional calls must follow this list.
     */
    public Title(int titleID, int parentID, int bookID, int pageID, String text, int zero, int level) {
        this.TitleID = titleID;
        this.BookID = bookID;
        this.PageID = pageID;
        this.Text = text;
        this.ParentID  = parentID;
        this.Level = level;
        this.Zero = zero;
    }

    public int getTitleID() {
        return TitleID;
    }

    public void setTitleID(int titleID) {
        this.TitleID = titleID;
    }

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int bookID) {
        this.BookID = bookID;
    }

    public int getPageID() {
        return PageID;
    }

    public void setPageID(int pageID) {
        this.PageID = pageID;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        this.Text = text;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setParentID(int parentID) {
        this.ParentID = parentID;
    }

    public int getZero() {
        return Zero;
    }

    public void setZero(int zero) {
        this.Zero = zero;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        this.Level = level;
    }
}
