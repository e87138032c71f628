/*
 * Keeps a java.util.prefs node tree in memory and persists the entire tree to one file held by the
 * topmost node. Each node stores its key-value pairs in the root map and its child nodes in the
 * children map, and AbstractPreferences calls the Spi methods here to read and change them.
 * Putting or removing a key flushes at once. Flushing and loading climb the parent links to the
 * node that owns storage, which writes the whole tree with exportSubtree or reads the file with
 * importPreferences.
 */
package com.renrotix.license.preference;

import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;

import org.apache.log4j.Logger;

/**
 * 用文件来读取和保存preference的类。
 */
public class FilePreferences extends AbstractPreferences {
	/**
	 * Kept separately so load and save can walk up to the file-owning node; it is null only for a
	 * node made with the File constructor.
	 */
	private AbstractPreferences parent = null;
	/**
	 * Set by removeNodeSpi so that childSpi replaces a removed child rather than handing it out
	 * again.
	 */
	boolean isRemoved = false; // 标记该节点已被删除
	private Map<String, String> root = new HashMap<String, String>(); // 这儿是节点下全部键值的map
	private Map<String, FilePreferences> children = new HashMap<String, FilePreferences>(); // 这儿是节点下全部子节点的map
	private static final Logger logger = Logger
			.getLogger(FilePreferences.class.getName());
	/**
	 * Set only by the File constructor; child nodes leave it null and delegate all file access
	 * upward.
	 */
	File storage = null;
	private static final String ERROR_LOAD = new ObfuscatedString(new long[] {
			4779184001288053606L, 5378844984781324741L, -3783551640425528859L,
			-8226087787640249045L, 2048829736428640095L }).toString();
	private static final String ERROR_SAVE = new ObfuscatedString(new long[] {
			7889373195716547378L, 2745093439692438957L, -179193635094431161L,
			-7610302218153424846L, 9006103469869004470L }).toString();

	public FilePreferences(AbstractPreferences parent, String name) {
		super(parent, name);
		this.parent = parent;
	}

	/**
	 * AbstractPreferences requires a root to have a null parent and an empty name.
	 */
	public FilePreferences(File aFile) {
		super(null, "");
		storage = aFile;
	}

	@Override
	protected void putSpi(String key, String value) {
		root.put(key, value);
		// A failed flush is logged only at debug level, so the new value stays in memory even when
		// the file was not written.
		try {
			flush();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(ERROR_SAVE, e);
			}
		}
	}

	@Override
	protected String getSpi(String key) {
		return root.get(key);
	}

	@Override
	protected void removeSpi(String key) {
		root.remove(key);
		try {
			flush();
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(ERROR_SAVE, e);
			}
		}
	}

	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		// Detaching from the parent's map means childrenNamesSpi of the parent no longer lists
		// this node.
		isRemoved = true;
		((FilePreferences) parent).children.remove(name());
	}

	@Override
	public void removeNode() throws BackingStoreException {
		super.removeNode();
		// super.removeNode drops the node from the in-memory tree first, so this flush writes a
		// file that no longer contains it.
		flush();
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
		return root.keySet().toArray(new String[0]);
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		return children.keySet().toArray(new String[0]);
	}

	@Override
	protected AbstractPreferences childSpi(String name) {
		FilePreferences child = children.get(name);
		// 子节点不存在或已被删除时，新建一个子节点
		if (child == null || child.isRemoved) {
			child = new FilePreferences(this, name);
			children.put(name, child);
		}
		return child;
	}

	@Override
	protected void syncSpi() throws BackingStoreException {
		flushSpi();
	}

	public void load() throws BackingStoreException {
		// Calling load on any node reloads the whole file through the root. A missing or
		// unreadable file leaves the tree as it is and raises no error.
		if (parent != null) {
			((FilePreferences) parent).load();
		} else {
			try {
				if (storage.exists() && storage.canRead()) {
					try (FileInputStream in = new FileInputStream(storage)) {
						// Preferences.importPreferences is static: it puts the XML entries into
						// the user or system root named in the document, which it obtains through
						// the installed factory.
						importPreferences(in);
					}
				}
			} catch (Exception e) {
				// Any read or parse failure is reported as a BackingStoreException that carries
				// only the ERROR_LOAD message.
				throw new BackingStoreException(ERROR_LOAD);
			}
		}
	}

	protected void save() throws BackingStoreException {
		if (parent != null) {
			((FilePreferences) parent).save();
		} else {
			// FileOutputStream truncates the file, and exportSubtree then writes this node and all
			// its descendants in the Preferences XML format.
			try (FileOutputStream out = new FileOutputStream(storage)) {
				exportSubtree(out);
			} catch (Exception e) {
				throw new BackingStoreException(ERROR_SAVE);
			}
		}
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		// Every flush, and every sync through syncSpi, ends here, so each one re-exports the full
		// tree from the root.
		save();
	}
}
