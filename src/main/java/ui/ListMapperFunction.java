package ui;

import java.util.List;
import java.util.stream.Collectors;

import geoip.ResultMapper;
import v7.l_2;

public final class ListMapperFunction implements l_2 {
    @Override // v7.l_2
    public final Object invoke(Object obj) {
        // Maps each element with ResultMapper(17) into a new list; the input list is not modified.
        return (List) ((List) obj).stream().map(new ResultMapper(17)).collect(Collectors.toList());
    }
}
