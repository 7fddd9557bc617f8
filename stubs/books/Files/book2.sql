-- Stand-in book 2 for the book server's stand-in (stubs/java/bookserver/BookServer.java): made-up text, its titles, pages and footnotes as the INSERT statements that DBHelper.InsertContentOrTitle runs.
INSERT INTO Titles (TitleID,ParentID,Zero,PageID,BookID,Level,Text) VALUES (1,0,0,1,2,1,'آداب زیارت');
INSERT INTO Titles (TitleID,ParentID,Zero,PageID,BookID,Level,Text) VALUES (2,1,0,2,2,2,'آداب بازگشت');
INSERT INTO Contents (ContentID,TitleID,PageID,BookID,Text) VALUES (1,1,1,2,'<TitleTag>آداب زیارت</TitleTag><ParagraphTag>زائر با آرامش و ادب گام برمی دارد.</ParagraphTag><HadithTag>بهترین توشه، پرهیزگاری است.</HadithTag>');
INSERT INTO Contents (ContentID,TitleID,PageID,BookID,Text) VALUES (2,2,2,2,'<ParagraphTag>زائر در بازگشت، راه را با دعا به پایان می برد.</ParagraphTag>');
