-- Stand-in book 1 for the book server's stand-in (stubs/java/bookserver/BookServer.java): made-up text, its titles, pages and footnotes as the INSERT statements that DBHelper.InsertContentOrTitle runs.
INSERT INTO Titles (TitleID,ParentID,Zero,PageID,BookID,Level,Text) VALUES (1,0,0,1,1,1,'بخش نخست: آمادگی');
INSERT INTO Titles (TitleID,ParentID,Zero,PageID,BookID,Level,Text) VALUES (2,1,0,1,1,2,'نیت و آغاز');
INSERT INTO Titles (TitleID,ParentID,Zero,PageID,BookID,Level,Text) VALUES (3,1,0,2,1,2,'توشه راه');
INSERT INTO Titles (TitleID,ParentID,Zero,PageID,BookID,Level,Text) VALUES (4,0,0,3,1,1,'بخش دوم: بازگشت');
INSERT INTO Contents (ContentID,TitleID,PageID,BookID,Text) VALUES (1,2,1,1,'<TitleTag>نیت و آغاز</TitleTag><ParagraphTag>رفتن با نیتی پاک آغاز می شود و هر گام آن اندیشه ای تازه است.</ParagraphTag><QuranTag>بسم الله الرحمن الرحیم</QuranTag><ParagraphTag>این راهنما در 3 صفحه فراهم شده است.</ParagraphTag>');
INSERT INTO Contents (ContentID,TitleID,PageID,BookID,Text) VALUES (2,3,2,1,'<TitleTag>توشه راه</TitleTag><ParagraphTag>رهرو توشه ای سبک برمی دارد<pavaragh>1</pavaragh> و دل را آماده می کند.</ParagraphTag>');
INSERT INTO Contents (ContentID,TitleID,PageID,BookID,Text) VALUES (3,4,3,1,'<TitleTag>بازگشت</TitleTag><ParagraphTag>در بازگشت، رهرو آنچه آموخته است را با دیگران قسمت می کند.</ParagraphTag><PageTag>3</PageTag>');
INSERT INTO extra_text (book_id,page_number,pavaragh_number,type,title) VALUES (1,2,1,1,'1-توشه سبک، راه را آسان می کند.');
