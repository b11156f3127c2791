/*
 * Stores two booleans in the record store named by JsMIDlet.settingsStoreName, sound in record 1
 * and music in record 2; that name must be set before any call. Each read or write opens the store
 * and closes it again. An empty store is first seeded with two true records, so both settings
 * start on. The getters return false on any failure, and the setters drop failures silently.
 */
package app.game;

class JsSettings {

    private static final int SOUND_SETTING = 1;
    private static final int MUSIC_SETTING = 2;

    private static RecordStorage store = null;

    private JsSettings() {
    }

    private static void closeStore() throws javax.microedition.rms.RecordStoreException {
        if (store != null) {
            store.close();
            store = null;
        }
    }

    static boolean isMusicOn() {
        try {
            return readSetting(MUSIC_SETTING);
        } catch (Exception e) {
        }
        return false;
    }

    static boolean isSoundOn() {
        try {
            return readSetting(SOUND_SETTING);
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean readSetting(int id) throws javax.microedition.rms.RecordStoreException, java.io.IOException {
        openStore();
        if (id == SOUND_SETTING || id == MUSIC_SETTING) {
            // The setting id doubles as the record id, and readBoolean then yields the value from
            // that record.
            store.loadRecord(id);
            boolean enabled = store.readBoolean();
            closeStore();
            return enabled;
        }
        closeStore();
        throw new IllegalArgumentException("jsSettings.get - invalid id: " + id);
    }

    private static void openStore() throws javax.microedition.rms.RecordStoreException, java.io.IOException {
        if (store == null) {
            store = new RecordStorage();
            store.open(JsMIDlet.settingsStoreName);
        }
        // Sound is seeded first and music second, in the order of SOUND_SETTING and MUSIC_SETTING.
        if (store.getRecordCount() == 0) {
            store.writeBoolean(true);
            store.addRecord();
            store.writeBoolean(true);
            store.addRecord();
        }
    }

    static void setMusicOn(boolean enabled) {
        try {
            writeSetting(MUSIC_SETTING, enabled);
        } catch (Exception e) {
        }
    }

    static void setSoundOn(boolean enabled) {
        try {
            writeSetting(SOUND_SETTING, enabled);
        } catch (Exception e) {
        }
    }

    private static void writeSetting(int id, boolean enabled) throws javax.microedition.rms.RecordStoreException, java.io.IOException {
        openStore();
        if (id == SOUND_SETTING || id == MUSIC_SETTING) {
            // The value is staged first, then setRecord writes it to the record with this id.
            store.writeBoolean(enabled);
            store.setRecord(id);
            closeStore();
            return;
        }
        throw new IllegalArgumentException("jsSettings.set - invalid id: " + id);
    }
}
