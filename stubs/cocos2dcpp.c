/*
 * Stand-in for the game's native library libcocos2dcpp.so (the Cocos2d-x game itself is not
 * rebuilt). It holds the JNI entry points that MyGame declares and prints each call to stderr.
 */
#include <stdio.h>

void Java_com_MyCompany_AwesomeGame_MyGame_nativePayCallback(void *env, void *cls, int type)
{
	fprintf(stderr, "cocos2dcpp: nativePayCallback(%d)\n", type);
	fflush(stderr);
}

void Java_com_MyCompany_AwesomeGame_MyGame_nativeGetPresent(void *env, void *cls, int present)
{
	fprintf(stderr, "cocos2dcpp: nativeGetPresent(%d)\n", present);
	fflush(stderr);
}
