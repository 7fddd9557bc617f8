/*
 * Holds one piece of book text and the book, title, content and page ids it belongs to. Fields
 * have plain getters and setters with no checks.
 */
package Models;

public class Content {
    int BookID;
  String Text;
    int TitleID,ContentID,PageID;

    public Content() {
    }

    /**
     * The argument order is text, titleID, bookID, contentID, pageID, which is not the field
     * order. Four int parameters in a row can be swapped without a compile error.
     */
    public Content( String text, int titleID, int bookID, int contentID, int pageID) {
        Text = text;
        TitleID = titleID;
        BookID = bookID;
        ContentID = contentID;
        PageID = pageID;
    }


    public int getContentID() {
        return ContentID;
    }

    public void setContentID(int contentID) {
        ContentID = contentID;
    }

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int bookID) {
        BookID = bookID;
    }

    public int getTitleID() {
        return TitleID;
    }

    public void setTitleID(int titleID) {
        TitleID = titleID;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }


    public int getPageID() {
        return PageID;
    }

    public void setPageID(int pageID) {
        PageID = pageID;
    }
}
