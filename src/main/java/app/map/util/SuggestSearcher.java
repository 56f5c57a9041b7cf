/*
 * Keeps one shared searcher per formation file and serves substring search and exact lookup over
 * its entries. Both calls go through load, which compares the file's modification time with the
 * one recorded at the last read. It parses the file again only when the two differ, and then
 * replaces the whole list at once.
 */
package app.map.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Formation (群系) names with how common each is, read from files/formation.txt, which the main
 * screen downloads: one "name,count" per line. The file is read again when it changes.
 */
public class SuggestSearcher {
    private static SuggestSearcher instance;

    private final File file;
    /**
     * -1 never equals lastModified, so the first load always reads. A missing file gives 0, so
     * after one empty read it is not tried again until the file appears.
     */
    private long loadedAt = -1;
    private List<LabelCount> records = new ArrayList<>();

    private SuggestSearcher(File file) {
        this.file = file;
    }

    public static synchronized SuggestSearcher getInstance(Context context) {
        File file = new File(context.getFilesDir(), "formation.txt");
        // A different files directory, as from another context, makes a fresh searcher for that
        // file.
        if (instance == null || !instance.file.equals(file)) {
            instance = new SuggestSearcher(file);
        }
        return instance;
    }

    /**
     * Names containing the query, most common first, at most max of them.
     */
    public List<LabelCount> search(String query, int max) {
        List<LabelCount> result = new ArrayList<>();
        for (LabelCount record : load()) {
            if (record.label.contains(query)) {
                result.add(record);
            }
        }
        Collections.sort(result, new Comparator<LabelCount>() {
            @Override
            public int compare(LabelCount a, LabelCount b) {
                // Largest count first. Collections.sort is stable, so entries with equal counts
                // keep their file order.
                return b.count - a.count;
            }
        });
        // subList is a view of result, not a copy.
        return result.size() > max ? result.subList(0, max) : result;
    }

    /**
     * Whether the name is exactly one of the known formations.
     */
    public boolean contains(String label) {
        for (LabelCount record : load()) {
            if (record.label.equals(label)) {
                return true;
            }
        }
        return false;
    }

    private synchronized List<LabelCount> load() {
        if (file.lastModified() == loadedAt) {
            return records;
        }
        List<LabelCount> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(",");
                // A blank line splits to a single empty part and is skipped.
                if (parts[0].isEmpty()) continue;
                LabelCount record = new LabelCount();
                record.label = parts[0];
                // Example: "Meadow, 12" gives the label Meadow and the count 12; a line without a
                // comma gets count 0.
                record.count = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
                list.add(record);
            }
        } catch (IOException | NumberFormatException e) {
            // A read error or a non-number count stops reading at that line. The entries before it
            // are kept and the time is still recorded, so the file is not read again until it
            // changes.
            e.printStackTrace();
        }
        records = list;
        loadedAt = file.lastModified();
        return records;
    }
}
