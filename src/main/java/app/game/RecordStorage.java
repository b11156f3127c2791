package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A record store read and written a record at a time: the write methods build the next record,
 * which addRecord or setRecord saves; loadRecord and nextRecord load one for the read methods.
 */
public class RecordStorage {
    private RecordStore store;
    private String name;
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;
    private int nextId = 1;

    public void open(String name) throws RecordStoreException {
        this.name = name;
        store = RecordStore.openRecordStore(name, true);
        nextId = 1;
    }

    public void close() throws RecordStoreException {
        store.closeRecordStore();
        store = null;
    }

    public int getRecordCount() throws RecordStoreException {
        return store.getNumRecords();
    }

    /**
     * Deletes the store and opens it again empty, so the next record added is record 1.
     */
    public void clearRecords() throws RecordStoreException {
        store.closeRecordStore();
        RecordStore.deleteRecordStore(name);
        open(name);
    }

    public void addRecord() throws RecordStoreException {
        byte[] data = bytes.toByteArray();
        bytes.reset();
        store.addRecord(data, 0, data.length);
    }

    public void setRecord(int id) throws RecordStoreException {
        byte[] data = bytes.toByteArray();
        bytes.reset();
        store.setRecord(id, data, 0, data.length);
    }

    public void loadRecord(int id) throws RecordStoreException {
        in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
    }

    /**
     * Loads records 1, 2, ... in turn from the opening of the store.
     */
    public void nextRecord() throws RecordStoreException {
        loadRecord(nextId++);
    }

    public void writeInt(int value) throws IOException {
        out.writeInt(value);
    }

    public void writeString(String value) throws IOException {
        out.writeUTF(value);
    }

    public void writeBoolean(boolean value) throws IOException {
        out.writeBoolean(value);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public String readString() throws IOException {
        return in.readUTF();
    }

    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }
}
