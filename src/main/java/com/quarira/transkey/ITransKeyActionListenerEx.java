package com.quarira.transkey;

// 0: a key was typed, 1: one was deleted, 2: all were cleared
public interface ITransKeyActionListenerEx {
	void input(int type);
}
