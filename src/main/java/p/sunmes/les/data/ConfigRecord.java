/*
 * Row type contract: parse fills a record from one column-name map, and getId identifies it.
 */
package p.sunmes.les.data;

import java.util.Map;

/** One row of a config table; implementers need a public no-arg constructor. */
public interface ConfigRecord {
  int getId();

  /** Reads the row's columns by name; false skips the row. */
  boolean parse(Map<String, String> row);
}
