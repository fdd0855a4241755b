/*
 * Holds a repeated list of PageRequest entries as a lite message, with one default instance built
 * and registered when the class loads. newBuilder casts the builder that this default instance
 * creates, addPage appends to the list, and dynamicMethod answers schema, instance and builder
 * requests by kind.
 */
package unnamed;

public final class PageList extends LiteProtoMessage {
    private static final PageList defaultInstance;

    static {
        defaultInstance = new PageList();
        LiteProtoMessage.registerDefaultInstance(PageList.class, defaultInstance);
    }

    private ProtoList pages = ProtoLists.EMPTY;

    public static PageListBuilder newBuilder() {
        return (PageListBuilder) defaultInstance.createBuilder();
    }

    public final void addPage(PageRequest value) {
        ProtoList protoList = this.pages;
        if (!((AbstractProtoList) protoList).mutable) {
            // Copy into a mutable list with doubled capacity before adding
            protoList = protoList.copyWithCapacity(protoList.size() << 1);
            // Storing the copy lets later adds skip copying. For example, a list of size 3 becomes
            // a copy with capacity 6.
            this.pages = protoList;
        }
        protoList.add(value);
    }

    @Override
    public final Object dynamicMethod(int i, LiteProtoMessage argument) {
        switch (MethodKinds.ordinalOf(i)) {
            case 2:
                return new LiteMessageSchemaInfo(defaultInstance, "", new Object[]{"", PageRequest.class});
            case 3:
                return new PageList();
            case 4:
                return new PageListBuilder(defaultInstance);
        }
        return null;
    }
}
