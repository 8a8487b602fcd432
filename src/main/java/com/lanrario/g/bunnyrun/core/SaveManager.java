/*
 * Lazily loads one GameData from a JSON file in local storage and writes it back in full on every
 * save. getData loads the file on first use. The item accessors return stored Data records by id
 * and create an empty one when the id is missing. save serialises every map and flag under the
 * same short keys that load reads.
 */
package com.lanrario.g.bunnyrun.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.lanrario.bunnyrun.data.GameData;
import com.lanrario.g.bunnyrun.data.types.ItemType;

import p.sunmes.les.data.Data;

/**
 * 存储数据，包括游戏的进度和游戏配置信息等
 */
public final class SaveManager {
  private static SaveManager instance;

  private GameData saveData;

  /**
   * Created on first use, without synchronisation, so it is intended for single-thread access.
   */
  private static SaveManager getInstance() {
    if (instance == null) {
      instance = new SaveManager();
    }
    return instance;
  }

  /**
   * 获取存档值
   */
  public static GameData getData() {
    SaveManager sm = getInstance();
    GameData data;
    if (sm.saveData != null) {
      data = sm.saveData;
    } else {
      sm.load();
      data = sm.saveData;
    }
    return data;
  }

  public static Data getItemData(int id) {
    return getInstance().getDataById(id);
  }

  public static Data getItemDataByType(ItemType itemType) {
    return getInstance().getDataById(itemType.getItemId());
  }

  public static Data getDefaultData() {
    return getInstance().getDataById(1);
  }

  private static String getSavePath() {
    // Returns an absolute path under local storage, which is why load and save open it with
    // Gdx.files.absolute.
    return String.format("%s/%s", Gdx.files.getLocalStoragePath(), "/save.js.dat");
  }

  /**
   * 从本地配置文件中载入自定义设置
   */
  private void load() {
    // An existing GameData is kept and filled in, not replaced, so references already handed out
    // stay valid.
    if (saveData == null) {
      saveData = new GameData();
    }
    String content = null;
    JsonValue root = null;
    String name = getSavePath();
    FileHandle fileHandle = Gdx.files.absolute(name);
    // With no save file the default GameData is kept unchanged.
    if (fileHandle.exists()) {
      content = fileHandle.readString("UTF-8");
      JsonReader jsonReader = new JsonReader();
      root = null;
      // Unparsable content is logged, and root stays null, so defaults are kept instead of failing
      // startup.
      try {
        root = jsonReader.parse(content);
      } catch (Exception e) {
        e.printStackTrace();
      }
      GameData data = saveData;
      if (root != null) {
        JsonValue achieves = root.getChild("achieves");
        JsonValue il = root.getChild("il");
        JsonValue is = root.getChild("is");
        JsonValue lr = root.getChild("lr");
        JsonValue rds = root.getChild("rds");

        // putAll merges into the defaults, so keys missing from the file keep their default
        // entries.
        data.intsByName.putAll(GameData.readNameMap(achieves));
        data.extrasById.putAll(GameData.readIdMap(il));
        data.dataById.putAll(GameData.readDataMap(is));
        data.intsById.putAll(GameData.readIdMap(lr));
        data.stringsByName.putAll(GameData.readStringMap(rds));
        // JsonValue.getBoolean(name) throws when the key is absent, so a file without these flags
        // fails here after the maps have been merged.
        data.rated = root.getBoolean("isr");
        data.soundOn = root.getBoolean("iss");
        data.musicOn = root.getBoolean("ism");
        data.initialized = root.getBoolean("isna");
      }
    }
  }

  /**
   * An unknown id gets a new empty Data that is stored at once, so later calls return the same
   * object; it reaches disk only on the next save.
   */
  private Data getDataById(int id) {
    Data data = getData().dataById.get(id);
    if (data == null) {
      data = new Data();
      saveData.dataById.put(id, data);
    }
    return data;
  }

  public static void save() {
    GameData data = getData();
    JsonValue root = new JsonValue(JsonValue.ValueType.object);

    // These keys must match the ones read in load, or saved values are silently dropped when the
    // file is read back.
    root.addChild("achieves", GameData.toJson(data.intsByName));
    root.addChild("il", GameData.toJson(data.extrasById));
    root.addChild("is", GameData.toJson(data.dataById));
    root.addChild("lr", GameData.toJson(data.intsById));
    root.addChild("rds", GameData.toJson(data.stringsByName));
    root.addChild("isr", new JsonValue(data.rated));
    root.addChild("iss", new JsonValue(data.soundOn));
    root.addChild("ism", new JsonValue(data.musicOn));
    root.addChild("isna", new JsonValue(data.initialized));

    String json = root.toJson(JsonWriter.OutputType.json);
    FileHandle file = Gdx.files.absolute(getSavePath());
    // Overwrites the whole file (append is false) with the current snapshot.
    file.writeString(json, false, "UTF-8");
  }
}
