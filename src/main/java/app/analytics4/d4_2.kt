package app.analytics4

/** Lost name: the component's no-argument implementation of [u1_2] (provider 241). */
class d4_2 : u1_2
