/*
 * Walks from the menu to the map select and into the shop, then buys packs through the static ad
 * backend. The first purchase goes through the default backend and leaves the diamonds at 0; the
 * second goes through a proxy backend that answers every purchase as paid. After the paid purchase
 * the save is read back from the file, so the credit must have reached the save file and not only
 * memory. The proxy is swapped out in a finally, so later tests do not inherit it.
 */
package com.lanrario.bunnyrun.game;

import static com.lanrario.g.bunnyrun.MainGameTest.images;
import static com.lanrario.g.bunnyrun.MainGameTest.reloadSave;
import static com.lanrario.g.bunnyrun.MainGameTest.startToMenu;
import static com.lanrario.g.bunnyrun.MainGameTest.tap;
import static org.junit.Assert.assertEquals;

import com.evvebex.ads.AdBackend;
import com.evvebex.ads.AdManager;
import com.lanrario.g.bunnyrun.HeadlessGame;
import com.lanrario.g.bunnyrun.MainGame;
import com.lanrario.g.bunnyrun.core.LayerManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import p.sunmes.les.callback.Callback;

/** The coin shop: a pack is bought through the backend, and credited only when the backend answers it paid. */
public class ShopTest {
  @Test
  public void aPackIsCreditedOnlyWhenTheBackendAnswersPaid() throws Exception {
    final HeadlessGame app = HeadlessGame.init();
    final MainGame game = startToMenu(app);
    final MapSelectScreen screen = MenuFlowTest.toMapSelect(app, game);
    // the coin display's buy button opens the shop
    tap(images(screen, "dialogX/jinbi-goumai.png").get(0));
    final ShopScreen shop = (ShopScreen) LayerManager.getTopLayer();

    // the default backend (no billing) answers unpaid
    tap(images(shop, MenuFlowTest.BUY).get(0));
    assertEquals(0, MenuFlowTest.diamonds());

    // a backend that answers every purchase paid: the third pack (6500 diamonds) is asked by its product id
    final AdBackend unpaid = AdManager.getBackend();
    final List<Object> asked = new ArrayList<Object>();
    AdManager.setBackend((AdBackend) Proxy.newProxyInstance(AdBackend.class.getClassLoader(), new Class<?>[] {AdBackend.class},
        (proxy, method, args) -> {
          // Every call except fetchAdData goes to the backend from before; fetchAdData records the
          // product id and calls its callback at once with that same id, which the shop takes as
          // paid.
          if (!method.getName().equals("fetchAdData")) {
            return method.invoke(unpaid, args);
          }
          asked.add(args[0]);
          ((Callback<String>) args[1]).call((String) args[0]);
          return null;
        }));
    try {
      // Index 2 of the BUY images is the third pack.
      tap(images(shop, MenuFlowTest.BUY).get(2));
    } finally {
      AdManager.setBackend(null);
    }
    // Exactly one request was made, carrying the third product id of the backend's list.
    assertEquals(Arrays.asList(unpaid.getProductIds()[2]), asked);
    reloadSave();
    assertEquals(6500, MenuFlowTest.diamonds());

    tap(images(shop, "dialogX/guanbi-anniu.png").get(0));
    assertEquals("close returns to the map select", screen, LayerManager.getTopLayer());
    game.dispose();
  }
}
