-- The bundled branch database (assets/mapdata.db):
--   sqlite3 src/main/assets/mapdata.db < src/main/sql/mapdata.sql
CREATE TABLE location (id INTEGER PRIMARY KEY, brid INTEGER, title TEXT, name TEXT, adress1 TEXT, adress2 TEXT, zip TEXT, city TEXT,
  tel TEXT, fax TEXT, vtel1 TEXT, vfax1 TEXT, vtel2 TEXT, vfax2 TEXT, email TEXT, text TEXT, map TEXT,
  x1 INTEGER, y1 INTEGER, x2 INTEGER, y2 INTEGER, picture TEXT, shortname TEXT, country TEXT, lat REAL, lon REAL, bildgruppe_id INTEGER, online TEXT);
INSERT INTO location VALUES
  (1, 11, 'EHL Köln', 'Köln', 'Ausstellung', 'Industriestraße 5', '50667', 'Köln', '0221 1234', NULL, NULL, NULL, NULL, NULL, 'koeln@vendor.example', NULL, NULL, 0, 0, 0, 0, NULL, 'K', 'DE', 50.94, 6.96, 901, 't'),
  (2, 12, 'EHL Berlin', 'Berlin', 'Ausstellung', 'Hafenweg 2', '10115', 'Berlin', '030 1234', NULL, NULL, NULL, NULL, NULL, 'berlin@vendor.example', NULL, NULL, 0, 0, 0, 0, NULL, 'B', 'DE', 52.52, 13.40, 902, 't'),
  (3, 13, 'EHL Hamburg', 'Hamburg', 'Lager', 'Kaiweg 9', '20095', 'Hamburg', '040 1234', NULL, NULL, NULL, NULL, NULL, 'hamburg@vendor.example', NULL, NULL, 0, 0, 0, 0, NULL, 'HH', 'DE', 53.55, 9.99, 0, 't'),
  (4, 14, 'EHL München', 'München', 'Geschlossen', 'Altweg 1', '80331', 'München', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 0, 0, 0, 0, NULL, 'M', 'DE', 48.14, 11.58, 903, 'f');
