package com.lanrario.bunnyrun.data;

/**
 * 碰撞监听器.
 */
public interface ContactListener2 {
	/**
	 * 进入碰撞范围被调用.
	 */
	void onEnter(Collider player);
	/**
	 * 退出碰撞范围被调用.
	 */
	void onExit(Collider player);
}
