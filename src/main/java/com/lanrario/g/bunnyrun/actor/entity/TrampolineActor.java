/*
 * Builds a trampoline from two bodies: a static base with two tall side bars, owned by this actor,
 * and a separate kinematic board that the player lands on. The board's contacts are passed on to
 * onEnter, which starts a compression when the player lands from above. Act then drives the board
 * down, bounces it up past its rest point and snaps it back, playing an animation and sounds along
 * the way. createPhysics must be called after the actor is positioned, since both bodies are
 * placed from getX and getY.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.lanrario.bunnyrun.data.Collider;
import com.lanrario.bunnyrun.data.ContactListener2;
import com.lanrario.bunnyrun.data.SoundPaths;
import com.lanrario.g.bunnyrun.data.types.ContactType;
import com.lanrario.g.bunnyrun.assets.PixelUnits;
import p.sunmes.les.actor.anim.FrameAnimation;
import p.sunmes.les.util.ImageLoader;
import p.sunmes.les.asset.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public final class TrampolineActor extends PhysicsActor
	implements ContactListener2
{
	private FrameAnimation animation;
	
	/**
	 * Not a child of this group; act drives it directly.
	 */
	private PhysicsActor board;
	/**
	 * Board body position in world units after createPhysics, restored at the end of each rebound.
	 */
	private float restX, restY;
	/**
	 * Board cycle: compressed while it moves down, rebounding while it moves back up, both false
	 * at rest.
	 */
	private boolean compressed, rebounding;

	public TrampolineActor(World world)
	{
		super(world);
		
		// Must come before createAnimation and createPhysics, which both read the size.
		setSize(50f, 58f);
		createAnimation();
		
		type = ContactType.OtherPhysic;
		
		board = createBoard();
	}
	
	/**
	 * Five frames at 0.1 s each (0.5 s) run through the sheet forward and back. The animation
	 * doesn't loop, stays attached after finishing and is restarted by onEnter.
	 */
	private void createAnimation()
	{
		TextureRegion texture = ImageLoader.getRegion("dialogX/trampoline.png");
		List<TextureRegion> frames = new ArrayList<TextureRegion>();
		frames.add(ImageLoader.getFrame(texture, 1, 3, 0, 0));
		frames.add(ImageLoader.getFrame(texture, 1, 3, 0, 1));
		frames.add(ImageLoader.getFrame(texture, 1, 3, 0, 2));
		frames.add(ImageLoader.getFrame(texture, 1, 3, 0, 1));
		frames.add(ImageLoader.getFrame(texture, 1, 3, 0, 0));
		
		animation = new FrameAnimation();
		animation.setFrames(frames, 0.1f);
		animation.setLoop(false);
		animation.setRemoveOnFinish(false);
		animation.pause(false);
		
		addActor(animation);
		animation.setPosition(getWidth()/2, getHeight()/2 + 15f + 8f);
	}
	
	/**
	 * The board's actor type: unlike the trampoline itself it also accepts the Player, and it
	 * passes enter and exit events on to the enclosing trampoline.
	 */
	public final class BouncePad extends PhysicsActor
	implements ContactListener2
	{
		private TrampolineActor owner;
		
		public BouncePad(World world)
		{
			super(world);
			owner = TrampolineActor.this;
			type = ContactType.OtherPhysic;
		}

		@Override
		public boolean canCollideWith(Collider collider)
		{
			switch(collider.getContactType()) {
				case PlayerBullet:
				case Bonus:
				case EnemyBullet:
				case EnemyMonster:
				case OnLandCheckSession:
				case Player:
					return true;
			}
			return false;
		}

		@Override
		public void onEnter(Collider collider)
		{
			owner.onEnter(collider);
		}

		@Override
		public void onExit(Collider collider)
		{
			owner.onExit(collider);
		}
	}
	
	private PhysicsActor createBoard()
	{
		PhysicsActor trampolineBody = new BouncePad(world);
		trampolineBody.setSize(50f, 15f);
		return trampolineBody;
	}
	
	public void createPhysics()
	{
		// Base 
		createBox(getX(), getY(), getWidth(), 15f);
		// The base is 15 px tall at the actor's bottom-left and turned static after creation.
		body.setType(BodyDef.BodyType.StaticBody);
		
		// Board
		board.setPosition(getX(), getY() + 25f + 10f + 8f);
		// The board starts 43 px above the actor's bottom, 28 px above the base top; its position
		// must be set before this call, which reads it.
		board.createBox(
			board.getX(), board.getY(), 
			board.getWidth(), board.getHeight()
		);
		board.body.setType(BodyDef.BodyType.KinematicBody);
		board.bodyFixture.setFriction(0);
		restX = board.getBodyX();
		restY = board.getBodyY();
		
		// Spring attachments
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape bar = new PolygonShape();
		float extend = 50f;
		float width = 5f;
		Vector2 vec;
		
		// Left Spring
		vec = new Vector2(PixelUnits.toWorld(-getWidth()/2), PixelUnits.toWorld(getHeight()/2));
		// setAsBox takes half sizes, so each bar is 10 px wide and 100 px tall, centred on a side
		// edge at half the actor height above the base centre.
		bar.setAsBox(
				PixelUnits.toWorld(width),
				PixelUnits.toWorld(extend),
				vec, 0
		);
		fixtureDef.shape = bar;
		body.createFixture(fixtureDef).setUserData(this);
		
		// Right Spring
		vec = new Vector2(PixelUnits.toWorld(getWidth()/2), PixelUnits.toWorld(getHeight()/2));
		bar.setAsBox(
				PixelUnits.toWorld(width),
				PixelUnits.toWorld(extend),
				vec, 0
		);
		fixtureDef.shape = bar;
		body.createFixture(fixtureDef).setUserData(this);
		bar.dispose();
	}

	@Override
	public boolean canCollideWith(Collider collider)
	{
		switch(collider.getContactType()) {
			case PlayerBullet:
			case Bonus:
			case EnemyBullet:
			case EnemyMonster:
			case OnLandCheckSession:
				return true;
		}
		return false;
	}

	@Override
	public void onEnter(Collider collider)
	{
		// Starts a compression only for a player whose bottom is at or above the board top, and
		// only once per cycle.
		if(collider.getContactType() == ContactType.Player && !rebounding) {
			Player p = (Player) collider;
			if(p.getY() >= (board.getY()+board.getHeight()) && !compressed) {
				animation.restart();
				compressed = true;
				SoundPlayer.getInstance().playSound(SoundPaths.trampolineSound);
			}
		}
	}

	@Override
	public void onExit(Collider collider)
	{
	}
	
	@Override
	public void act(float delta)
	{
		// The board updates first, so its actor position matches its body before the checks below.
		board.act(delta);
		super.act(delta);
		
		if(compressed) {
			// With height 58 this is board.y minus y minus 38: 5 px at rest. The board sinks at 70
			// px/s until less than 1 px remains, about 4 px below rest.
			float diff = (board.getY()-getHeight()+20f) - getY();
			if(diff > 0)
				board.body.setLinearVelocity(0, -PixelUnits.toWorld(70));
			if(diff < 1) {
				rebounding = true;
				compressed = false;
			}
		}
		
		else if(rebounding) {
			// Gap between the board and the actor top (y + 58): about 19 px when the rebound
			// starts, giving 85 × 19 = 1615 px/s upward, slowing as the gap closes.
			float diff = (getY() + getHeight()) - board.getY();
			if(diff > 0)
				board.body.setLinearVelocity(0, PixelUnits.toWorld(85*diff));
			// Ends once the board is within 1 px of the actor top, 14 px above its rest point; it
			// is then moved back to rest and stopped.
			if(diff < 1) {
				rebounding = false;
				board.body.setTransform(restX, restY, 0);
				board.body.setLinearVelocity(0, 0);
				SoundPlayer.getInstance().playSound(SoundPaths.trampolineJumpSound);
			}
		}
	}
}
