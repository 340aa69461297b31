-- The bundled EHL database (assets/ehl.sqlite):
--   sqlite3 src/main/assets/ehl.sqlite < src/main/sql/ehl.sql
CREATE TABLE ehl_programm (programm_id INTEGER PRIMARY KEY, name_1 TEXT, sortierung INTEGER);
INSERT INTO ehl_programm VALUES (10, 'Wohnen', 2), (20, 'Garten', 1), (30, 'Dach und Wand: Rinnen und Verkleidungen', 3);

CREATE TABLE ehl_produkt (produkt_id INTEGER PRIMARY KEY, bildgruppe_id INTEGER, name_1 TEXT, zeigen INTEGER, ehl_id INTEGER);
INSERT INTO ehl_produkt VALUES
  (101, 501, 'Terra®', 1, 7001),
  (102, 502, 'Sichtschutz Lamello', 1, 7002),
  (103, 503, 'Dachrinne Classic', 1, 7003),
  (104, 504, 'Pflaster Antik', 1, 7004);

-- A link with bildgruppe_id 0 is left out of the program's list.
CREATE TABLE ehl_produktXprogramm (produkt_id INTEGER, programm_id INTEGER, bildgruppe_id INTEGER);
INSERT INTO ehl_produktXprogramm VALUES (101, 10, 501), (102, 20, 502), (104, 20, 504), (103, 30, 503), (104, 10, 0);

-- Product pictures (hug 1) and branch pictures (groups 901, 902 of mapdata.db).
CREATE TABLE ehl_bild (bild_id INTEGER PRIMARY KEY, dateiname TEXT, hug INTEGER, bildtext_1 TEXT, zeigen INTEGER, bildgruppe_id INTEGER, sortierung_id INTEGER);
INSERT INTO ehl_bild VALUES
  (1, 'terra-1.jpg', 1, 'Terra® im Wohnzimmer', 1, 501, 1),
  (2, 'terra-2.jpg', 1, 'Terra® im <b>Detail</b>', 1, 501, 2),
  (3, 'farbe-terra.jpg', 1, 'Farbmuster', 1, 501, 3),
  (4, 'lamello-1.jpg', 1, 'Lamello am Haus', 1, 502, 1),
  (5, 'dachrinne-1.jpg', 1, 'Dachrinne Classic', 1, 503, 1),
  (6, 'pflaster-1.jpg', 1, 'Pflaster Antik', 1, 504, 1),
  (7, 'pflaster-2.jpg', 1, 'Pflaster im Garten', 1, 504, 2),
  (8, 'pflaster-3.jpg', 1, 'Nicht gezeigt', 0, 504, 3),
  (20, 'standort-koeln-1.jpg', 0, 'Ausstellung Köln', 1, 901, 1),
  (21, 'standort-koeln-2.jpg', 0, 'Köln, Außenbereich', 1, 901, 2),
  (22, 'standort-berlin-1.jpg', 0, 'Ausstellung Berlin', 1, 902, 1),
  (23, 'standort-berlin-fehlt.jpg', 0, 'Berlin, Hof', 1, 902, 2);

-- For the search: products.id = ehl_produkt.produkt_id, solutions.skey = ehl_programm.programm_id.
CREATE TABLE products (id INTEGER PRIMARY KEY, pkey INTEGER, name TEXT, text TEXT, logo TEXT, pic1 TEXT, pic2 TEXT, pic3 TEXT, pic4 TEXT, ckey INTEGER, keywords TEXT, lang TEXT, online TEXT);
INSERT INTO products VALUES
  (101, 101, 'Terra®', 'Boden', NULL, NULL, NULL, NULL, NULL, 10, 'boden', 'ger', 't'),
  (102, 102, 'Sichtschutz Lamello', 'Zaun', NULL, NULL, NULL, NULL, NULL, 20, 'zaun', 'ger', 't'),
  (103, 103, 'Dachrinne Classic', 'Rinne', NULL, NULL, NULL, NULL, NULL, 30, 'dach', 'ger', 't'),
  (104, 104, 'Pflaster Antik', 'Stein', NULL, NULL, NULL, NULL, NULL, 20, 'weg', 'ger', 't');

CREATE TABLE solutions (id INTEGER PRIMARY KEY, skey INTEGER, name TEXT, keywords TEXT, lang TEXT, online TEXT);
INSERT INTO solutions VALUES
  (1, 10, 'Wohnen', 'innen', 'ger', 't'),
  (2, 20, 'Garten', 'außen', 'ger', 't'),
  (3, 30, 'Dach und Wand: Rinnen und Verkleidungen', 'dach', 'ger', 't'),
  (4, 40, 'Gartenarchiv', 'alt', 'ger', 'f');
