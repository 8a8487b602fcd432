/*
 * Loads tab-separated config tables into per-class maps of records keyed by id. Callers register a
 * file name with a ConfigRecord subclass, call loadAll to read every registered file, then look
 * records up with getRecord or getTable. The static compressed flag picks how each file is opened:
 * through an LZMA decompressor, or through a reader that skips a leading UTF-8 byte-order mark. In
 * each file the first line names the columns, and every later non-empty line becomes a
 * column-to-value map that is handed to a new record's parse.
 */
package p.sunmes.les.asset;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.compression.Lzma;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import p.sunmes.les.data.ConfigRecord;
import p.sunmes.les.util.Logger;

/**
 * 扩展配置载入器
 */
public final class ConfigLoader {

	/**
	 * 文件输入流打开器
	 */
	public static interface StreamOpener {
		/**
		 * 打开一个输入流
		 */
		InputStream open(FileHandle file) throws IOException;
	}

	/**
	 * Filled by loadAll; each registered record class maps to its records keyed by getId, and a
	 * reload replaces the whole table for that class.
	 */
	private final Map<Class<? extends ConfigRecord>, Map<Integer, ConfigRecord>> tables = new HashMap<Class<? extends ConfigRecord>, Map<Integer, ConfigRecord>>();
	private final Map<String, Class<? extends ConfigRecord>> classes = new HashMap<String, Class<? extends ConfigRecord>>();
	private static ConfigLoader instance;

	/** 启用后读取LZMA压缩的配置文件(文件名后加e) */
	public static boolean compressed = false;
	/** 啰嗦模式 */
	public static boolean verbose = true;

	public static final byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	/**
	 * Decompresses the whole file into memory before returning; any failure is printed and yields
	 * null, which loadAll logs and skips.
	 */
	private static StreamOpener lzmaOpener = new StreamOpener()
	{
		@Override
		public InputStream open(final FileHandle file) throws IOException
		{
			final InputStream in = file.read();
			try
			{
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				Lzma.decompress(in, out);
				return new ByteArrayInputStream(out.toByteArray());
			} catch (final Exception e)
			{
				e.printStackTrace();
			} finally
			{
				in.close();
			}
			return null;
		}
	};
	/**
	 * Checks the first three bytes against the UTF-8 BOM; when they differ the stream is reopened
	 * so the header line keeps its first characters.
	 */
	private static StreamOpener bomOpener = new StreamOpener() {
		@Override
		public InputStream open(final FileHandle file) throws IOException
		{
			InputStream in = file.read();
			final byte[] buf = new byte[3];
			in.read(buf, 0, 3);
			boolean bomMatch = true;
			for (int j = 0; j < 3; j++)
			{
				if (buf[j] != bom[j])
				{
					bomMatch = false;
					break;
				}
			}
			if (!bomMatch)
			{
				// 没有BOM头时重新打开, 从文件开头读取
				in.close();
				in = file.read();
			} else if (verbose)
			{
				Logger.log("[" + file.name() + "]获取到Bom头,舍弃BOM字节.");
			}
			return in;
		}
	};

	/**
	 * 注册配置项
	 */
	public void register(final String name, final Class<? extends ConfigRecord> cls) {
		classes.put(name, cls);
	}

	/**
	 * 载入全部配置项
	 */
	public void loadAll() {
		for (final Map.Entry<String, Class<? extends ConfigRecord>> entry : classes.entrySet()) {
			InputStream inputStream = null;
			BufferedReader reader = null;
			try {
				if (verbose) {
					Logger.log("Load Config:" + entry.getKey());
				}
				// In compressed mode the file looked up is the registered name with "e" appended,
				// for example "monster" becomes "monster.e" only if the name already ends in a
				// dot.
				final FileHandle file = compressed ? ResourceManager.getFileHandle(entry.getKey() + "e") : ResourceManager
											.getFileHandle(entry.getKey());
				inputStream = compressed ? lzmaOpener.open(file) : bomOpener.open(file);
				if (inputStream == null) {
					Logger.log("ConfigLoader.getInputStream return null!!.");
					continue;
				}
				reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
				final String fields = reader.readLine();
				if (verbose) {
					Logger.log("Fields:");
				}
				// Header columns are trimmed so keys match regardless of padding; fewer than two
				// columns throws IllegalArgumentException, which no catch here handles, so it
				// leaves loadAll and the remaining files are not read.
				final String[] split = fields.split("\t");
				for (int i = 0; i < split.length; i++) {
					split[i] = split[i].trim();
				}
				if (verbose) {
					Logger.log(Arrays.toString(split));
				}
				if (split.length < 2) {
					throw new IllegalArgumentException("Unknow Config!");
				}
				final Map<Integer, ConfigRecord> recordMap = new HashMap<Integer, ConfigRecord>();
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.isEmpty()) {
						continue;
					}
					final Map<String, String> map = parseLine(line, split);

					final ConfigRecord record = entry.getValue().newInstance();
					// A record whose parse fails is only reported; it is still stored under
					// whatever id it returns.
					if (!record.parse(map)) {
						System.err.println("Config File Error! .." + line);
						System.err.println("ReadConfig[" + entry.getKey() + "] Error! DataLine:" + line);
					}
					// Records with the same id overwrite earlier ones, so the last line with that
					// id wins.
					recordMap.put(record.getId(), record);
					if (verbose) {
						Logger.log("ID:" + record.getId() + " : " + map);
					}
				}
				tables.put(entry.getValue(), recordMap);
			} catch (final UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (final InstantiationException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {

				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * 解析单行数据
	 */
	private static Map<String, String> parseLine(final String line,
			final String[] split) {

		// Each header column gets a value; missing trailing values become empty strings and extra
		// values are ignored, e.g. header id,name,hp with line "3\tSlime" gives {id=3, name=Slime,
		// hp=""}.
		final String[] values = line.split("\t");
		final Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < split.length; i++) {
			if (values.length <= i) {
				map.put(split[i], "");
			} else {
				map.put(split[i], values[i].trim());
			}
		}
		return map;
	}

	/**
	 * 按关键字转换到具体类型对象
	 * 
	 * @param key
	 *            一般为id
	 */
	@SuppressWarnings("unchecked")
	public <T> T getRecord(final Class<T> clazz, final int key) {
		// A class that was never loaded throws, while a loaded class with an unknown key returns
		// null.
		if (!tables.containsKey(clazz)) {
			throw new InvalidParameterException("没有找到配置项["
					+ clazz.getName() + "] ID[" + key + "]");
		}
		return (T) tables.get(clazz).get(key);
	}

	public Map<Integer, ConfigRecord> getTable(final Class<? extends ConfigRecord> clazz) {
		return tables.get(clazz);
	}

	public static ConfigLoader getInstance() {
		if (instance == null) {
			instance = new ConfigLoader();
		}
		return instance;
	}
}
