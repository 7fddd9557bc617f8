/*
 * Holds one book record with no logic: identity, title, text, picture file name, author,
 * publisher, prices, page count, publish date, language, download file name and other attributes.
 * Each field has a plain getter and setter with no checks. BooksAdapter reads the id, title,
 * author, picture and download names to fill its cards and build server URLs. Fields are
 * package-visible, so classes in Models can also read them directly.
 */
package Models;

public class Book {

    int BookID;
    /**
     * Price is a String, not a number, so it is shown or passed on as whatever text it was built
     * with. Pic is a file name that BooksAdapter appends to the server's Files/Thumb/ path.
     */
    String Title,Text,Pic,Author,Publisher,Price;
    int PageCount;
    /**
     * Download is a file name that BooksAdapter appends to the server's Files/ path to build the
     * download URL. CoverPrice is text like Price.
     */
    String PublishDate,Lang,CoverPrice,Download,Shabak,Client;
    /**
     * LastModify is a double; nothing here gives its unit or compares it.
     */
    double LastModify;


    /**
     * Leaves BookID and PageCount at 0, LastModify at 0.0 and every String null. Callers that fill
     * a Book by setters must set each field they later read.
     */
    public Book() {
    }

    /**
     * Assigns each argument straight to its field. Many String parameters sit side by side, so two
     * swapped positional arguments still compile and go unnoticed.
     */
    public Book(int bookID, String title, String text, String pic, String author, String publisher, String price, int pageCount, String publishDate, String lang, String coverPrice, String download, String shabak, String client, double lastModify) {
        BookID = bookID;
        Title = title;
        Text = text;
        Pic = pic;
        Author = author;
        Publisher = publisher;
        Price = price;
        PageCount = pageCount;
        PublishDate = publishDate;
        Lang = lang;
        CoverPrice = coverPrice;
        Download = download;
        Shabak = shabak;
        Client = client;
        LastModify = lastModify;
    }

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int bookID) {
        BookID = bookID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }

    public String getCoverPrice() {
        return CoverPrice;
    }

    public void setCoverPrice(String coverPrice) {
        CoverPrice = coverPrice;
    }

    public String getDownload() {
        return Download;
    }

    public void setDownload(String download) {
        Download = download;
    }

    public String getShabak() {
        return Shabak;
    }

    public void setShabak(String shabak) {
        Shabak = shabak;
    }

    public String getClient() {
        return Client;
    }

    public void setClient(String client) {
        Client = client;
    }

    public double getLastModify() {
        return LastModify;
    }

    public void setLastModify(double lastModify) {
        LastModify = lastModify;
    }
}
