package pl.com.galmelix.digitalsignature.util.viewer;

/**
 * The archive (container) whose entries {@link FileEntry} and {@link EntryTree} describe.
 */
public interface Storage {
}
