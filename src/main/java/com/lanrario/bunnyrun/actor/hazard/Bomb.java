/*
 * Falling projectile that bursts into a dust cloud on its first contact with ground, boxes or
 * non-portal physics objects. It is removed without bursting if it drops below y = -100. The
 * contact listener registered in init hides the sprite and queues the teardown as an action, so
 * the body is destroyed and the dust spawned during a later act rather than inside the contact
 * callback.
 */
package com.lanrario.bunnyrun.actor.hazard;

import android.support.graphics.drawable.GameUtils;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;
import com.lanrario.g.bunnyrun.actor.entity.Portal;
import com.lanrario.game.bunnyrun.actor.effect.DustCloud;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactFilter2;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.callback.Condition;
import p.sunmes.les.util.ImageLoader;

public final class Bomb extends Monster {

	boolean exploded = false;
	Image sprite;
	
	public Bomb(World world) {
		super(world);
		
		vulnerable = false;
		setSize(30, 30);
		setOrigin(Align.center);
		
		sprite = ImageLoader.loadImage("dialogX/wenzi-zhadan.png"); 
		addActor(sprite);
		GameUtils.PathSegment.centerInGroup(
			sprite, this);
		Bomb bomb = this;
		removeOnCondition(new Condition() {
			public boolean check() {
				return bomb.getY() < -100;
			}
		});
		
		updating = false;
	}
	
	@Override
	public boolean canCollideWith(Collider collider) {
		switch (collider.getContactType()) {
		case StagePhysic:
		case OtherPhysic:
			// Portals are excluded, so the bomb falls through them.
			return !(collider instanceof Portal);
		case WoodBox:
		case StageAirLandPhysic:
		// Player contact is allowed, but Player is not among the explode listener's types, so
		// touching the player does not trigger the burst.
		case Player:
		case BlockBox:
			return true;
		default:
			return false;
		}
	}

	// explode on the first contact with solid ground or boxes
	@Override
	protected void init() {
		contactListeners.add(new ContactFilter2(ContactType.BlockBox, ContactType.WoodBox,
			ContactType.StagePhysic, ContactType.StageAirLandPhysic, ContactType.OtherPhysic) {
			public void onContact(Collider other, Collider contact, Contact contactData) {
				if (!exploded) {
					// The flag is set before the action is queued, so further contacts cannot
					// queue a second burst.
					exploded = true;
					sprite.setVisible(false);
					Bomb bomb = Bomb.this;
					addAction(new CallAction() {
						public void run() {
							bomb.destroyBody();
							DustCloud dust = new DustCloud();
							// getParent is read before remove, so the cloud joins the bomb's
							// former parent, centred where the bomb was.
							bomb.getParent().addActor(dust);
							dust.setPosition(bomb.getX() + bomb.getWidth() / 2,
								bomb.getY() + bomb.getHeight() / 2, Align.center);
							bomb.remove();
						}
					});
				}
			}
		});
	}

	@Override
	public void initBody() {
		super.initBody();
	}
	
	@Override
	public void fallDown() {}

}
