/*
 * Base class for walking ground enemies. The constructor enables the ground sensor and the
 * sensors, sets a 50x50 size and starts a leftward walk at speed 100. After each act, turnAtEdge
 * runs, and the player always counts as near. act also steers a tilted, moving body back toward
 * level.
 */
package com.lanrario.bunnyrun.actor.hazard;

import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.bunnyrun.actor.entity.Monster;

/**
 * 会在边缘转向的地面敌人基类
 */
public class EnemyBase extends Monster {

	/**
	 * Counts down by delta each frame. Once it reaches zero or below, it is refilled from
	 * cooldownTime and the level check runs, so the check happens about every 0.2 s.
	 */
	private float cooldown = 0.2f;
	private float cooldownTime = 0.2f;

	public EnemyBase(World world) {
		super(world);
		// 打开各种敌人感知器官
		hasGroundSensor = true;
		roundedCorners = true;
		hasSensors = true;
		fixedRotation = false;
		setSize(50, 50);
		setOrigin(Align.center);
		moveController.setMoveSpeed(100f);
		moveController.setMovingLeft(true);
	}

	/**
	 * 创造传感器组 */
	@Override
	public final void initBody() {
		super.initBody();
		// 没有表面摩擦力
		bodyFixture.setFriction(0);
	}

	/**
	 * 检查玩家距离
	 */
	@Override
	protected final void checkPlayerRange(float delta) {
		playerNear = true;
	}

	/**
	 * 边活一边更新状态
	 */
	@Override
	protected final void updateAfterAct(float delta) {
		turnAtEdge();
    }

    @Override
    public void act(float delta) {
        // 冷却时间判断
        if (cooldown > 0) {
            cooldown -= delta;
        } else {
            cooldown = cooldownTime;
            // 检查 校正方位角
            if (body != null && !body.isFixedRotation()) {
                if (body != null && body.getAngle() != 0f) {
                    if (moveController.isMoving()) {
                        // 调整方位保证水平
                        // we need to correct the angle only when monster is moving
                        float da = -body.getAngle() * 10f;
                        body.setAngularVelocity(da);
                    }
                }
            }
        }
        super.act(delta);
    }
}
