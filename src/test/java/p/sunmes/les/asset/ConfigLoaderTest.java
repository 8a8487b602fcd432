/*
 * Writes a small tab-separated table through LZMA into a temporary resource folder and points
 * ResourceManager and ConfigLoader at it with the compressed flag set. It then checks how the
 * loaded StarThresholdRow records come out.
 */
package p.sunmes.les.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.utils.compression.Lzma;
import com.lanrario.g.bunnyrun.HeadlessGame;
import com.lanrario.g.bunnyrun.data.table.StarThresholdRow;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigLoaderTest {
  @Test
  public void loadsAnLzmaCompressedTableIntoRows() throws Exception {
    HeadlessGame.init();
    final File dir = Files.createTempDirectory("res").toFile();
    new File(dir, "config").mkdirs();
    // The table has a header, a full row 1, a blank line, and a row 2 without star3. Its size of 2
    // shows the blank line is skipped, and row 2 gives 0 for the missing value.
    final String table = "id\tstar1\tstar2\tstar3\n1\t5\t10\t15\n\n2\t3\t6\n";
    try (FileOutputStream out = new FileOutputStream(new File(dir, "config/level.txte"))) {
      Lzma.compress(new ByteArrayInputStream(table.getBytes(StandardCharsets.UTF_8)), out);
    }
    ResourceManager.useResourceDir = true;
    ResourceManager.resourceDir = dir.getPath();
    ConfigLoader.compressed = true;
    final ConfigLoader loader = ConfigLoader.getInstance();
    loader.register("config/level.txt", StarThresholdRow.class);
    loader.loadAll();

    assertEquals(2, loader.getTable(StarThresholdRow.class).size());
    final StarThresholdRow first = loader.getRecord(StarThresholdRow.class, 1);
    assertEquals(15, first.getStar3());
    assertEquals(0, loader.getRecord(StarThresholdRow.class, 2).getStar3());
    assertNull(loader.getRecord(StarThresholdRow.class, 3));
  }
}
