/*
 * Drives a PhysicsActor's Box2D body as a platformer character. The input flags pick a horizontal
 * speed, and requestJump queues an upward speed. Update, called once per frame with the target,
 * writes the resulting velocity to the body. A three-state machine (grounded, jumping, falling)
 * moves on from the body's vertical movement since the previous update and from the target's
 * ground check, firing the jump, fall and land callbacks on the way. Land resets the jump counter
 * that requestJump checks, and speeds stay in pixel units until PixelUnits converts them for the
 * body.
 */
package com.lanrario.g.bunnyrun.actor.entity;

import com.lanrario.g.bunnyrun.assets.PixelUnits;

import p.sunmes.les.callback.ActionCallback;

public final class MoveController
{
	boolean movingLeft;
	boolean movingRight;
	boolean jumping, falling;
	/**
	 * requestJump allows maxJumps jumps before land() resets the count.
	 */
	int maxJumps = 1;
	/**
	 * Jumps used since the last landing; only land() and reset() set it back to zero.
	 */
	int jumpCount = 0;
	boolean grounded = true;
	
	boolean enabled = true;
	float moveSpeed = 400;
	float jumpSpeed = 800;
	
	/**
	 * While jumping, update gives the body jumpSpeed only when this is false, then sets it, so
	 * each jump request adds its upward speed once.
	 */
	private boolean jumpStarted;
	private float velocityX, velocityY;
	/**
	 * Body Y in world units at the end of the previous update, used to derive diffY.
	 */
	private float lastY;
	
	private PhysicsActor target;
	private ActionCallback onJumpListener;
	private ActionCallback onFallListener;
	ActionCallback onLandListener;
	private boolean paused;
	
	/**
	 * Added to every horizontal speed update chooses, including the halt and no-input cases.
	 */
	float velocityOffset = 0;
	/**
	 * When false, update throws away the body's current horizontal speed each frame, so an
	 * airborne actor with no input moves only at velocityOffset.
	 */
	private boolean airControl = false;
	/**
	 * Limit on a hop's reach in px. Stored only; nothing reads it.
	 */
	private float maxDistance;
	
	// ---------------------------------------------------------
	
	public MoveController()
	{
	}
	
	public void setEnabled(boolean enabled) 
	{
		this.enabled = enabled;
	}
	
	public boolean isPaused()
	{
		return paused;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public void enableAirControl(boolean airControl)
	{
		this.airControl = airControl;
	}
	
	public void setOnJumpListener(ActionCallback onJumpListener) 
	{
		this.onJumpListener = onJumpListener;
	}
	
	public void setOnFallListener(ActionCallback onFallListener)
	{
		this.onFallListener = onFallListener;
	}
	
	public void setOnLandListener(ActionCallback onLandListener)
	{
		this.onLandListener = onLandListener;
	}
	
	public void update(PhysicsActor target, float delta)
	{
		if(enabled) {
			this.target = target;
			if(this.target == null || this.target.getBody() == null)
				return;
			
			if(paused) {
				this.target.body.setLinearVelocity(0, 0);
				return;
			}
			
			// Vertical movement since the last update in pixels, truncated to int: a rise of 0.6
			// px gives 0, which the jumping branch treats as the top of the arc.
			int diffY = (int) PixelUnits.toPixels(this.target.getBodyY() - lastY);
			
			this.target.body.setAwake(true);
			
			velocityX = PixelUnits.toPixels(this.target.getBody().getLinearVelocity().x);
			velocityY = PixelUnits.toPixels(this.target.getBody().getLinearVelocity().y);

			if(!this.airControl) {
				velocityX = velocityOffset;
			}
			
			// Exactly one direction flag gives plus or minus moveSpeed. With both or neither, a
			// grounded actor stops while an airborne one keeps the speed chosen above.
			if(movingLeft && !movingRight) {
				velocityX = -moveSpeed + velocityOffset;
			} else if(movingRight && !movingLeft) {
				velocityX = moveSpeed + velocityOffset;
			} else if(grounded) { // Halt
				velocityX = velocityOffset;
			}
			
			// The first update after requestJump sets the jump speed; later ones switch to falling
			// once the actor stops rising.
			if(jumping) {
				if(!jumpStarted) {
					velocityY = jumpSpeed;
					jumpStarted = true;
				} else if(diffY <= 0) {
					fall();
				}
			} else if(falling) {
				if(this.target.isOnGround()) {
					land();
				} else if(diffY > 0) {
					jump();
				}
			} else if(grounded) {
				if(!this.target.isOnGround()) {
					if(diffY > 0)
						jump();
					else fall();
				}
			}

			else System.out.println("MOVE STATUS ERROR!!.");
			
			lastY = this.target.getBodyY(); 
			// Move
			if(velocityX != (this.target.body.getLinearVelocity()).x || !grounded) {
				// Written when the horizontal speed differs from the body's or the actor is
				// airborne; otherwise the body keeps the velocity physics gave it.
				this.target.body.setLinearVelocity(
					PixelUnits.toWorld(velocityX),
					PixelUnits.toWorld(velocityY)
				);
			}
		}
	}
	
	/**
	 * The guard makes repeated calls harmless: the callback fires only on the change into falling.
	 */
	public void fall()
	{
		if(!falling) {
			grounded = false;
			jumping = false;
			falling = true;
			if (onFallListener != null) onFallListener.call();
		}
	}
	
	/**
	 * Sets jumpStarted so no new upward speed is applied; requestJump clears it afterwards to get a
	 * fresh jumpSpeed.
	 */
	private void jump()
	{
		jumping = true;
		jumpStarted = true;
		falling = false;
		grounded = false;
		if(onJumpListener != null) onJumpListener.call();
	}

	/**
	 * Fires onLandListener and clears jumpCount only when coming from an airborne state; repeated
	 * calls while grounded do nothing.
	 */
	public void land()
	{
		if(!grounded) {
			grounded = true;
			falling = false;
			jumping = false;
			jumpCount = 0;
			if(onLandListener != null) onLandListener.call();
		}
	}
	
	/**
	 * With maxJumps 2, a second call in the air runs jump() again and clears jumpStarted, so the
	 * next update applies jumpSpeed anew; a third is refused until land().
	 */
	public void requestJump()
	{
		if(jumpCount < maxJumps) {
			jump();
			jumpCount++;
			jumpStarted = false;
		}
	}

	public boolean isMovingLeft()
	{
		return movingLeft;
	}

	/**
	 * Also sets movingRight to the opposite, so setMovingLeft(false) starts rightward movement;
	 * setMovingLeftOnly or stopMoving clear just the left flag.
	 */
	public void setMovingLeft(boolean movingLeft)
	{
		this.movingLeft = movingLeft;
		this.movingRight = !movingLeft;
	}
	
	public void setMovingLeftOnly(boolean movingLeft)
	{
		this.movingLeft = movingLeft;
	}
	
	public boolean isMovingRight()
	{
		return movingRight;
	}

	public void setMovingRight(boolean movingRight)
	{
		this.movingRight = movingRight;
	}

	public boolean isJumping()
	{
		return jumping;
	}

	public boolean isFalling()
	{
		return falling;
	}
	
	public boolean isGrounded()
	{
		return grounded;
	}
	
	public void setMoveSpeed(float moveSpeed)
	{
		this.moveSpeed = moveSpeed;
	}
	
	public void setJumpSpeed(float jumpSpeed)
	{
		this.jumpSpeed = jumpSpeed;
	}
	
	/**
	 * True allows one jump per landing; false makes requestJump do nothing.
	 */
	public void setCanJump(boolean canJump)
	{
		maxJumps = canJump ? 1 : 0;
	}
	
	public void setMaxDistance(float maxDistance)
	{
		this.maxDistance = maxDistance;
	}
	
	/**
	 * Uses the velocities cached by the last update.
	 */
	public boolean isMoving()
	{
		return velocityX != 0 || velocityY != 0;
	}
	
	/**
	 * Returns to the grounded state without firing callbacks; jumpStarted, lastY and the cached
	 * velocities keep their values.
	 */
	public void reset()
	{
		movingLeft = false;
		movingRight = false;
		jumping = false;
		falling = false;
		grounded = true;
		jumpCount = 0;
	}

	public void stopMoving()
	{
		movingLeft = false;
		movingRight = false;
	}
}
