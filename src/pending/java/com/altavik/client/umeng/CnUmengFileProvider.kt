package com.altavik.client.umeng

import j0.b_2

/**
 * Adds no members, so all behaviour comes from the superclass.
 */
class CnUmengFileProvider : b_2()
