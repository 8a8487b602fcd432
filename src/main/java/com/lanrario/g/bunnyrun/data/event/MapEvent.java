/*
 * A map event gathers its targets from named map objects, then on each trigger shows a tip image
 * above the player and, for CreateMapElement, builds a map element and its actor at each target.
 * setType and setFunc must be called before collectTargets and trigger, because both switch on
 * func and Once handling reads type. scheduleTrigger does not run the event at once: it wraps
 * trigger in a CallAction actor that is added to the stage. triggerCount is kept across calls so
 * that a Once event does its work a single time.
 */
package com.lanrario.g.bunnyrun.data.event;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.bunnyrun.actor.entity.Player;
import com.lanrario.g.bunnyrun.core.LayerManager;
import com.lanrario.bunnyrun.data.MapLoader;
import com.lanrario.bunnyrun.data.PlacedElement;
import com.lanrario.g.bunnyrun.data.table.MapElement;
import com.lanrario.g.bunnyrun.data.types.MapEventFunc;
import com.lanrario.g.bunnyrun.data.types.MapEventType;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.util.ImageLoader;

/**
 * 地图事件.
 */
public final class MapEvent {
	/** 事件目标集. */
	private Array<EventTarget> targets;
	/** 类型. */
	private MapEventType type;
	/** 事件方法. */
	private MapEventFunc func;
	/** 触发次数计数. */
	private int triggerCount;
	
	public MapEvent() {
		targets = new Array<EventTarget>();
		triggerCount = 0;
	}
	/**
	 * 激活事件.
	 */
	public final void trigger(World world, Group stage, Player player) {
		// A Once event runs only on its first call; other types run on every call. The count goes
		// up before any work is done, so a trigger that later fails still counts.
		if(type == MapEventType.Once && triggerCount > 0) {
			// 只触发一次已经触发过不再继续执行.
			return;
		}
		triggerCount++;
		{
			Image tipImage = ImageLoader.loadImage("dialogX/ev_gantanhao.png");
			stage.addActor(tipImage);
			tipImage.setPosition(player.getX() + player.getWidth(), player.getY() + player.getHeight());
			tipImage.setOrigin(Align.center);
			// The tip sits at the player's top-right corner, pulses 1.1 → 0.9 → 1.1 over 0.3 s,
			// fades out over 0.2 s, then removes itself from the stage.
			tipImage.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f),Actions.scaleTo(0.9f, 0.9f, 0.1f),Actions.scaleTo(1.1f, 1.1f, 0.1f)
					,Actions.fadeOut(0.2f),Actions.removeActor()));
		}
		// func must already be set, since switching on a null enum throws NullPointerException.
		switch(func) {
		case CreateMapElement:
			MapElement element;
			PlacedElement pElement;
			String param;
			for(EventTarget et: targets) {
				// collectTargets stored tid as an Integer, with 0 as its fallback, so this
				// unboxing reads that value unchanged.
				int tid = (Integer) et.properties.get("tid");
				pElement = MapLoader.createElement(et.x, et.y, tid);
				 element = pElement.element;
				 param = (String)et.properties.get("param");
				// param is read according to the element type: a float for Platform, a second
				// element tid for boxes and portals, raw text for HintSign, and nothing for other
				// types.
				switch(element.getType()) {
				case Platform:
					if(param != null) {
						pElement.attachment = GameUtils.PathSegment.parseFloatOrDefault(param, 0f);
					}
					break;
				case BlockBox:
				case ItemBox:
				case Portal:
					if(param != null) {
						tid = GameUtils.PathSegment.parseIntOrDefault(param, 0);
						// The second element is created at the same spot only to take its
						// MapElement as the attachment; no actor is built for it here.
						PlacedElement atElement = MapLoader.createElement(et.x, et.y, tid);
						if(atElement != null) {
							pElement.attachment = atElement.element;
						}
					}
					break;
				case HintSign:
					if(param != null) {
						pElement.attachment = param;
					}
					break;
				default:
					break;
				}
				// Each target's actor is built with its pElement, including any attachment set
				// above, in the order the targets were collected.
				MapLoader.createActor(world, stage, et.x, et.y, player, pElement);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 启动事件触发.
	 * @param world
	 * @param stage
	 * @param player
	 */
	public final void scheduleTrigger(final World world, final Group stage, final Player player) {
		// Instead of calling trigger now, this hands LayerManager.createActor a CallAction whose
		// run calls trigger with the captured final arguments, and adds the resulting actor to
		// stage.
		stage.addActor(LayerManager.createActor(new CallAction() {
			@Override
			public final void run() {
				trigger(world, stage, player);
			}
		}));
	}
	/**
	 * 设置事件类型.
	 * @param type 类型.MapEventType
	 */
	public final void setType(MapEventType type) { this.type = type; }
	/**
	 * 设置事件方法.
	 * @param func 方法.MapEventFunc
	 */
	public final void setFunc(MapEventFunc func) { this.func = func; }
	/**
	 * 收集目标.
	 * @param targetIds
	 * @param stage
	 * @param player
	 * @param mapLoader
	 */
	public final void collectTargets(String[] targetIds, Group stage, Player player , MapLoader mapLoader) {
		EventTarget et;
		// Each target id is compared with the name of every event object, so several objects with
		// one name each add a target.
		for(String targetId : targetIds) { 
			for(MapObject mo : mapLoader.getEventObjects()) {
				if(targetId.equals(mo.getName())) {
					switch(this.func) {
					case CreateMapElement:
						// 收集需要创建元件的参数.
						et = new EventTarget();
						// A matching object must be a RectangleMapObject, or the cast throws
						// ClassCastException; the rectangle's x and y become the target position.
						et.x = ((RectangleMapObject)mo).getRectangle().getX();
						et.y = ((RectangleMapObject)mo).getRectangle().getY();
						
						targetId = mo.getName();
						// The tid property is kept as an Integer, with 0 as the fallback, for
						// trigger to unbox later.
						et.properties.put("tid", GameUtils.PathSegment.parseIntOrDefault(mo.getProperties().get("tid", String.class) , 0));
						
						// param is stored only when present, so trigger reads null and skips the
						// per-type attachment for this target.
						String param = mo.getProperties().get("param", String.class);
						if(param != null) {
							et.properties.put("param", param);
						}
						targets.add(et);
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
