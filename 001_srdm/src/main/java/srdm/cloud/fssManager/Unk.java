package srdm.cloud.fssManager; public final class Unk { private Unk(){} }
