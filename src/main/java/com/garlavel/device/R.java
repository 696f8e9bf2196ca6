package com.garlavel.device;

public final class R {
	private R(){}
}
