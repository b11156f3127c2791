/*
 * Keeps the running score of one game and a table of the best capacity scores in descending order.
 * The table is mirrored in a record store with one record per slot, where slot i is stored as
 * record i + 1. loadScores fills the table with placeholders, then overwrites them from the store,
 * rebuilding the store first when its record count differs from capacity. A caller checks a
 * finished score with isNewHighScore or beatsRank, which set rank, then calls insertScore to place
 * the entry and write the changed records.
 */
package app.game;

public class HighScores {
    /**
     * Never below zero; addPoints clamps a negative total to 0.
     */
    private int currentScore;

    public int capacity;

    public String[] names;

    public int[] scores;

    public int minScore;

    /**
     * Slot chosen by the last isNewHighScore or beatsRank call; insertScore trusts it, so one of
     * them must run first.
     */
    public int rank;

    private RecordStorage store;

    public HighScores(int maxRecords) {
        store = null;
        capacity = maxRecords;
        minScore = 0;
        loadScores();
    }

    public void addPoints(int delta) {
        currentScore += delta;
        if (currentScore < 0) {
            currentScore = 0;
        }
    }

    public boolean isNewHighScore() {
        if (currentScore <= minScore) {
            return false;
        }
        // The scan goes on while the table score is at least as high, so a tie ranks below the
        // existing entry: with scores {500, 300, 100} and a score of 300, the scan stops at index
        // 2.
        rank = 0;
        while (rank < capacity && currentScore <= scores[rank]) {
            rank++;
        }
        return rank < capacity;
    }

    public boolean beatsRank(int r) {
        if (currentScore <= minScore) {
            return false;
        }
        // r must lie in 0..capacity-1, because scores[r] is read without a bounds check.
        rank = r;
        return currentScore > scores[rank];
    }

    private void closeStore() throws javax.microedition.rms.RecordStoreException {
        if (store != null) {
            store.close();
            store = null;
        }
    }

    public void loadScores() {
        try {
            // Placeholders come first so that a failed read still leaves a full table, and so that
            // openStore seeds a new store with them.
            initScores();
            openStore();
            for (int i = 0; i < capacity; i++) {
                store.nextRecord();
                scores[i] = store.readInt();
                names[i] = store.readString();
            }
            closeStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                closeStore();
            } catch (Exception e) {
            }
        }
    }

    private void openStore() throws javax.microedition.rms.RecordStoreException, java.io.IOException {
        if (store == null) {
            store = new RecordStorage();
            store.open(JsMIDlet.highScoreStoreName);
        }
        if (store.getRecordCount() != capacity) {
            if (store.getRecordCount() != 0) {
                store.clearRecords();
            }
            for (int i = 0; i < capacity; i++) {
                store.writeInt(scores[i]);
                store.writeString(names[i]);
                store.addRecord();
            }
        }
    }

    public void initScores() {
        names = new String[capacity];
        scores = new int[capacity];

        for (int i = 0; i < capacity; i++) {
            names[i] = "------";
            scores[i] = 0;
        }
    }

    public void resetScore() {
        currentScore = 0;
    }

    public void saveScores() {
        try {
            openStore();
            for (int i = 0; i < capacity; i++) {
                store.writeInt(scores[i]);
                store.writeString(names[i]);
                store.setRecord(i + 1);
            }
            closeStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                closeStore();
            } catch (Exception e) {
            }
        }
    }

    public int getScore() {
        return currentScore;
    }

    public void insertScore(String name) {
        if (rank < capacity) {
            // The shift runs from the bottom up and drops the last entry: with capacity 3 and rank
            // 1, slot 2 takes slot 1 before slot 1 is overwritten.
            for (int i = capacity - 1; i > rank; i--) {
                scores[i] = scores[i - 1];
                names[i] = names[i - 1];
            }

            names[rank] = name;
            scores[rank] = currentScore;
            try {
                openStore();

                // Only the slots from rank down can have changed; the loop stops at the first zero
                // score.
                for (int i = rank; i < capacity && scores[i] != 0; i++) {
                    store.writeInt(scores[i]);
                    store.writeString(names[i]);
                    store.setRecord(i + 1);
                }
                closeStore();
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    closeStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
