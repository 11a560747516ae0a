-- The festival's bundled data, run once when the app first opens its database.
-- Dates are "yyyy-MM-dd", times "HH:mm:ss". Object types: 0 event, 1 show, 2 artist, 3 performance.
-- Event and artist ids never collide (artists from 101): an event's artists are found by Shows.object_id alone.

CREATE TABLE Events (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, description TEXT,
  photo_suffix TEXT, photo_suffix2 TEXT, photo_credit TEXT, photo_credit2 TEXT,
  link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
  generic1 TEXT, generic2 TEXT, generic3 TEXT, generic4 TEXT, generic5 TEXT, generic6 TEXT,
  sort_order INTEGER, tags TEXT, discoverable INTEGER);
CREATE TABLE Artists (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, description TEXT,
  photo_suffix TEXT, link1 TEXT, link2 TEXT, link3 TEXT, link4 TEXT, link5 TEXT, link6 TEXT,
  sort_order INTEGER, tags TEXT, discoverable INTEGER);
CREATE TABLE Venues (_id INTEGER PRIMARY KEY, title TEXT, subtitle TEXT, photo_suffix TEXT,
  gps_latitude REAL, gps_longitude REAL, pin_image TEXT, pin_color TEXT, is_rateable INTEGER,
  sort_order INTEGER, tags TEXT, discoverable INTEGER);
CREATE TABLE Shows (_id INTEGER PRIMARY KEY, object_type INTEGER, object_id INTEGER,
  venue_id INTEGER, ref_date TEXT, date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT,
  price TEXT, link_ticket TEXT, livestream_url TEXT, sort_order INTEGER, tags TEXT);
CREATE TABLE Performances (_id INTEGER PRIMARY KEY, show_id INTEGER, artist_id INTEGER,
  date_start TEXT, time_start TEXT, date_end TEXT, time_end TEXT);
-- Each show with the title, photo and links of the event or artist it presents.
CREATE VIEW ShowsExtended AS SELECT Shows._id, Shows.object_type, Shows.object_id,
  COALESCE(Events.title, Artists.title) AS object_title,
  COALESCE(Events.subtitle, Artists.subtitle) AS object_subtitle,
  COALESCE(Events.photo_suffix, Artists.photo_suffix) AS object_photo_suffix,
  COALESCE(Events.link1, Artists.link1) AS object_link1, COALESCE(Events.link2, Artists.link2) AS object_link2,
  COALESCE(Events.link3, Artists.link3) AS object_link3, COALESCE(Events.link4, Artists.link4) AS object_link4,
  COALESCE(Events.link5, Artists.link5) AS object_link5, COALESCE(Events.link6, Artists.link6) AS object_link6,
  COALESCE(Events.discoverable, Artists.discoverable) AS object_discoverable,
  Shows.venue_id, Shows.ref_date, Shows.date_start, Shows.time_start, Shows.date_end, Shows.time_end,
  Shows.sort_order, Shows.tags
  FROM Shows
  LEFT JOIN Events ON Shows.object_type = 0 AND Events._id = Shows.object_id
  LEFT JOIN Artists ON Shows.object_type = 2 AND Artists._id = Shows.object_id;
CREATE TABLE TEXTS (foreign_id INTEGER PRIMARY KEY, value TEXT);
CREATE TABLE CONFIG (key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE COLORS (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE NotificationOptins (_id INTEGER PRIMARY KEY, label TEXT);

INSERT INTO Events (_id, title, subtitle, description, photo_suffix, link1, sort_order, tags, discoverable) VALUES
  (1, 'Pride Parade', 'Downtown Vancouver', '<p>The parade winds from Robson Street to Beach Avenue.</p>', 'event_1', 'https://vancouverpride.ca/parade', 1, '1', 1),
  (2, 'Sunset Beach Festival', 'Music, food and community booths', '<p>An afternoon of stages and stalls by the water.</p>', 'event_2', NULL, 2, '1,2', 1),
  (3, 'Pride Run', '5 km along the seawall', '<p>A fun run for every pace.</p>', 'event_3', NULL, 3, '3', 1);
INSERT INTO Artists (_id, title, subtitle, description, photo_suffix, sort_order, tags, discoverable) VALUES
  (101, 'The Rainbow Collective', 'Choir', 'A community choir of fifty voices.', 'artist_1', 2, '2', 1),
  (102, 'DJ Aurora', 'House and disco', 'Vancouver''s favourite sunset set.', 'artist_2', 1, '2', 1),
  (103, 'Marlowe Vance', 'Singer-songwriter', 'Folk songs from the West End.', 'artist_3', 3, '2', 1);
INSERT INTO Venues (_id, title, subtitle, photo_suffix, gps_latitude, gps_longitude, pin_image, pin_color, is_rateable, sort_order, tags, discoverable) VALUES
  (1, 'Sunset Beach', 'Main stage', 'venue_1', 49.2790, -123.1390, 'pin_stage', '#E4007C', 0, 1, '', 1),
  (2, 'Jim Deva Plaza', 'Davie Street', 'venue_2', 49.2805, -123.1330, 'pin_plaza', '#7B2CBF', 0, 2, '', 1),
  (3, 'English Bay', 'Seawall start line', 'venue_3', 49.2862, -123.1432, 'pin_run', '#0077B6', 0, 3, '', 1);
INSERT INTO Shows (_id, object_type, object_id, venue_id, ref_date, date_start, time_start, date_end, time_end, price, sort_order, tags) VALUES
  (1, 0, 3, 3, '2026-07-31', '2026-07-31', '09:00:00', '2026-07-31', '11:00:00', '25', 1, '3'),
  (2, 2, 103, 2, '2026-07-31', '2026-07-31', '18:00:00', '2026-07-31', '19:00:00', NULL, 2, '2'),
  (3, 0, 1, 2, '2026-08-02', '2026-08-02', '12:00:00', '2026-08-02', '15:00:00', NULL, 1, '1'),
  (4, 0, 2, 1, '2026-08-02', '2026-08-02', '13:00:00', '2026-08-02', '20:00:00', NULL, 2, '1,2'),
  (5, 2, 101, 1, '2026-08-02', '2026-08-02', '15:30:00', '2026-08-02', '16:15:00', NULL, 3, '2'),
  (6, 2, 102, 1, '2026-08-02', '2026-08-02', '18:00:00', '2026-08-02', '20:00:00', NULL, 4, '2');
INSERT INTO Performances (_id, show_id, artist_id, date_start, time_start, date_end, time_end) VALUES
  (1, 4, 101, '2026-08-02', '15:30:00', '2026-08-02', '16:15:00'),
  (2, 4, 102, '2026-08-02', '18:00:00', '2026-08-02', '20:00:00'),
  (3, 2, 103, '2026-07-31', '18:00:00', '2026-07-31', '19:00:00');
INSERT INTO NotificationOptins (_id, label) VALUES (1, 'Parade updates'), (2, 'Lineup changes');
INSERT INTO TEXTS (foreign_id, value) VALUES (108022, 'Keep me posted'), (108023, 'Not now'),
  (51541, 'Shared from %s'), (51543, '%1$s, seen in the %2$s app: %3$s');
INSERT INTO CONFIG (key, value) VALUES ('feature_fav_share', 'true'),
  ('facebook_attachment_href', 'https://vancouverpride.ca/app/item/%d'),
  ('ad_config', '[{"type":"banner","weight":1,"image":"ad_banner_1","artists":true,"events":true},{"type":"banner","weight":1,"image":"ad_banner_2","artists":true}]');

INSERT INTO TEXTS (foreign_id, value) VALUES
  (101, 'Cancel'),
  (105, 'Close'),
  (110, 'Loading…'),
  (112, 'Something went wrong'),
  (120, 'OK'),
  (50700, 'Nothing to show yet'),
  (50702, 'Please check your connection and try again.'),
  (50711, 'Artists'),
  (501502, '1'),
  (501503, '1'),
  (501504, '20'),
  (100001, 'https://vancouverpride.ca/about/'),
  (100002, 'https://vancouverpride.ca/volunteer/'),
  (100101, 'Back'),
  (100400, 'Discover,Shows,Artists,Maps,Tickets,About,Network,Volunteer,Playlist,Infos'),
  (100401, ''),
  (100402, 'Sponsor'),
  (104902, '%1$s'),
  (800000, 'true'),
  (800001, 'Sign in with your e-mail'),
  (800011, 'E-mail address'),
  (800040, 'Enter the e-mail address you bought your tickets with.'),
  (800041, 'Check your address'),
  (800042, 'We will send a sign-in link to this address.'),
  (800043, 'Open it on this device to sign in.'),
  (800046, 'Check your e-mail'),
  (800047, 'We sent you a sign-in link.'),
  (800048, 'Open it on this device to sign in.'),
  (800049, 'Create an account'),
  (800050, 'No account uses this address yet. Create one for'),
  (800051, 'Sign in'),
  (800052, 'Back'),
  (800200, 'Location'),
  (800201, 'Shows where you are at the festival'),
  (700126, 'Continue'),
  (109007, 'Skip'),
  (143, 'Next'),
  (900011, 'Please enter a valid e-mail address.'),
  (900013, 'Something went wrong. Please try again.'),
  (20010, 'Starts in %1$d h: %2$s'),
  (20011, 'Starts in %1$d minutes: %2$s'),
  (20024, 'Starts in %1$d days: %2$s'),
  (51804, 'No reminder'),
  (501609, 'vancouverpride-android'),
  (501732, 'https://consent.eventhub.example'),
  (800103, 'Manage my tickets'),
  (800104, 'https://vancouverpride.ca/tickets/'),
  (100501, 'Favourites'),
  (106801, 'Notifications'),
  (100513, 'Settings'),
  (100514, 'Reminders %s before'),
  (100515, 'Favourite reminders'),
  (20008, '%1$d h'),
  (20009, '%1$d min'),
  (50900, 'Time'),
  (50908, 'Sorted by time'),
  (50903, 'A-Z'),
  (50911, 'Sorted by name'),
  (50904, 'Line-up'),
  (50912, 'Sorted by line-up order'),
  (51301, 'Search'),
  (51800, 'Not in your favourites'),
  (51801, 'In your favourites'),
  (100600, 'Locate on map');

INSERT INTO CONFIG (key, value) VALUES
  ('schedule_is_endtime_displayed', 'true'),
  ('schedule_artist_with_sort_orders', 'true'),
  ('mobileoption_participants_list_headliner_sorting', 'true');

INSERT INTO COLORS (name, value) VALUES
  ('white', '#FFFFFF'),
  ('black', '#000000'),
  ('black_33', '#55000000'),
  ('black_75', '#BF000000'),
  ('text', '#212121'),
  ('text_hint', '#757575'),
  ('menubar_global', '#E4007C'),
  ('background', '#FFFFFF'),
  ('application_general_background', '#FFFFFF'),
  ('autocolor_pressed', '#66000000'),
  ('leftmenu_item_autocolor_pressed', '#66FFFFFF'),
  ('onboarding_main_color', '#2E1A47'),
  ('onboarding_alt_color', '#FFFFFF'),
  ('onboarding_background', '#FFFFFF'),
  ('button_background', '#E4007C'),
  ('button_text', '#FFFFFF'),
  ('barcontainer_text', '#2E1A47'),
  ('segmented_selected', '#33E4007C'),
  ('rightMenu_favoritesZone_text', '#2E1A47'),
  ('rightMenu_favoritesZone_background', '#F3E5F5'),
  ('list_cell_title', '#212121'),
  ('list_cell_text', '#757575');

INSERT INTO TEXTS (foreign_id, value) VALUES
  (501500, '2');
INSERT INTO CONFIG (key, value) VALUES
  ('discover_header_visible', 'true'),
  ('discover_header_venues_visible', 'true'),
  ('discover_header_beforeduring_eng', 'Don''t miss'),
  ('discover_header_after_eng', 'Pride 2026 highlights'),
  ('discover_header_venues_beforeduring_eng', 'Where it happens'),
  ('discover_header_venues_after_eng', 'Where it happened');
INSERT INTO TEXTS (foreign_id, value) VALUES
  (250025, 'Food & Drinks'),
  (250040, 'My orders'),
  (250056, 'Order placed'),
  (250075, 'Check your internet connection and try again.'),
  (50701, 'Something went wrong'),
  (800300, 'sandbox-sq0idb-vancouverpride');
INSERT INTO CONFIG (key, value) VALUES ('ordering_square_key_names', 'vancouverpride-food');
INSERT INTO COLORS (name, value) VALUES ('ordering_order_placed', '#2E7D32'), ('ordering_order_error', '#C62828'), ('ordering_order_failed', '#EF6C00');
INSERT INTO TEXTS (foreign_id, value) VALUES
  (250057, 'Your order could not be placed.'),
  (250058, 'Your payment was cancelled or declined.'),
  (250059, 'Try again');
UPDATE TEXTS SET value = value || ',Food & Drinks' WHERE foreign_id = 100400;
CREATE TABLE Tracks (_id INTEGER PRIMARY KEY, artist_id INTEGER, title TEXT, duration INTEGER,
  stream_url TEXT, sort_order INTEGER);

INSERT INTO Tracks (_id, artist_id, title, duration, stream_url, sort_order) VALUES
  (1, 102, 'Sunset on Davie', 215000, 'https://media.eventhub.example/tracks/1.mp3', 1),
  (2, 102, 'English Bay Disco', 248000, 'https://media.eventhub.example/tracks/2.mp3', 2),
  (3, 101, 'We Are Family', 192000, 'https://media.eventhub.example/tracks/3.mp3', 1),
  (4, 103, 'West End Lights', 201000, 'https://media.eventhub.example/tracks/4.mp3', 1);

INSERT INTO CONFIG (key, value) VALUES
  ('playlist_url', 'goevent://playlist/artists');

INSERT INTO TEXTS (foreign_id, value) VALUES
  (101101, 'Share this track'),
  (101102, 'Share this radio'),
  (101105, 'This track cannot be played.'),
  (101117, 'Listen to the festival playlist'),
  (106303, 'Spotify streaming is not available'),
  (106304, 'Open the playlist in the Spotify app.'),
  (106330, 'Spotify is not installed'),
  (106331, 'Install the Spotify app to listen to this playlist.');

INSERT INTO COLORS (name, value) VALUES
  ('white_33', '#55FFFFFF'),
  ('white_77', '#C4FFFFFF'),
  ('transparent', '#00000000'),
  ('audioPlayer_bottom_background', '#2E1A47'),
  ('audioPlayer_artistAndTrack_text', '#FFFFFF'),
  ('audioPlayer_artistAndTrack_text_disabled', '#9E9E9E'),
  ('audioPlayer_artistAndTrack_text_selected', '#E4007C'),
  ('audioPlayerFull_trackInfo_text', '#FFFFFF'),
  ('audioPlayerWidgetFull_radialCounter_totalTime', '#55FFFFFF'),
  ('audioPlayerWidgetFull_radialCounter_elapsedTime', '#E4007C');
INSERT INTO TEXTS (foreign_id, value) VALUES
  (1, 'Parade updates'),
  (2, 'Lineup changes'),
  (106928, 'Favourite reminders'),
  (120100, 'Your privacy'),
  (120101, 'Accept and continue'),
  (120102, '<p>We keep your favourites and choices on this device. With your consent, anonymous usage statistics help us improve the app.</p>'),
  (800202, 'Share my location'),
  (108111, 'To share your location at the festival, allow location all the time in the app''s settings.'),
  (139, 'Settings'),
  (800210, 'Facebook'),
  (800211, 'Sign in with Facebook to keep your favourites on all your devices.'),
  (800212, 'Continue with Facebook'),
  (501741, 'Live Nation fans'),
  (501742, 'Get news and offers about the festival from Live Nation.');
INSERT INTO TEXTS (foreign_id, value) VALUES
  (813001, 'vancouverpride'),
  (813002, 'allevan'),
  (813003, 'pride2021'),
  (813007, 'Something went wrong'),
  (813008, 'Please try again later.'),
  (813801, 'https://api.events.example/api/brand/allevan/event/pride2021/templates/eventpass.json'),
  (813807, 'https://api.events.example/api/brand/allevan/event/pride2021/templates/fancam.json'),
  (813106, 'https://api.events.example/api/brand/allevan/event/pride2021/overlays/rainbow.png'),
  (813808, 'pt_tags'),
  (813099, '98'),
  (813098, 'vancouverpride://pt/module/ptthuzifancam'),
  (100012, 'https://api.events.example/api/brand/allevan/event/pride2021/web/registration');

INSERT INTO TEXTS (foreign_id, value) VALUES
  (110201, 'Play %s on Spotify'),
  (110202, 'Connect the Spotify app to play the festival artists from your Spotify account.');

-- Ratings and styled fields: venues users may rate, the photo credit the event detail shows.
INSERT INTO CONFIG (key, value) VALUES ('object_rating_enabled', '1');
INSERT INTO COLORS (name, value) VALUES ('button_background_disabled', '#9E9E9E'), ('holo_theme', '#212121');
UPDATE Venues SET is_rateable = 1 WHERE title = 'Sunset Beach';
UPDATE Events SET photo_credit = 'Vancouver Pride Society' WHERE title = 'Pride Parade';

INSERT INTO TEXTS (foreign_id, value) VALUES
  (123, 'Deezer'),
  (502300, 'Listen on Deezer'),
  (502301, 'Album: %s'),
  (502324, 'Finding the recommended artists on Deezer and making your playlist…'),
  (502325, '%s recommendations'),
  (502345, 'Sign in with Deezer to listen to whole tracks'),
  (502346, 'https://www.deezer.com/login');

INSERT INTO CONFIG (key, value) VALUES
  ('feature_fav_reminder_delays', '900000,3600000'),
  ('feature_fav_reminder_default_delay', '900000'),
  ('feature_fav_sync', 'true'),
  ('weezevent_enabled', 'true'),
  ('weezevent_system_id', 'vancouverpride'),
  ('weezevent_app_key', 'vancouverpride-android'),
  ('weezevent_login_url', 'https://widget.nemopay.net/#/?system_id=vancouverpride'),
  ('weezevent_account_url', 'https://widget.nemopay.net/#/account?system_id=vancouverpride'),
  ('pelvevik_appkey', 'vancouverpride-colocator');
INSERT INTO TEXTS (foreign_id, value) VALUES
  (200001, 'Cashless wallet'),
  (200002, 'Sign in to your cashless wallet'),
  (200003, '(top up soon)'),
  (200004, 'Balance: %.2f $'),
  (200005, 'Your cashless balance could not be loaded'),
  (200006, 'Loading your wallet...');
